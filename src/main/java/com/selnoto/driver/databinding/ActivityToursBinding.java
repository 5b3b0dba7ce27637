/*
 * Binds the tours screen's four count text views, empty-state text, recycler list,
 * swipe-to-refresh layout, tab layout and toolbar. bind finds the nine views by id and returns a
 * binding only when all are present. At the first missing one it breaks to a NullPointerException.
 * inflate builds the tree from activity_tours without letting the inflater attach it, optionally
 * adds it to the parent, and then binds. The fields never change after construction.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class ActivityToursBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView countActive;

  @NonNull
  public final TextView countAll;

  @NonNull
  public final TextView countCompleted;

  @NonNull
  public final TextView countUpcoming;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SwipeRefreshLayout swipe;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private; bind passes nine views that each passed a null check.
   */
  private ActivityToursBinding(@NonNull LinearLayout rootView, @NonNull TextView countActive,
      @NonNull TextView countAll, @NonNull TextView countCompleted, @NonNull TextView countUpcoming,
      @NonNull TextView empty, @NonNull RecyclerView list, @NonNull SwipeRefreshLayout swipe,
      @NonNull TabLayout tabs, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.countActive = countActive;
    this.countAll = countAll;
    this.countCompleted = countCompleted;
    this.countUpcoming = countUpcoming;
    this.empty = empty;
    this.list = list;
    this.swipe = swipe;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityToursBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no parent-derived layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityToursBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. With true, inflate would return the parent, and bind would receive
    // the parent instead of the layout.
    View root = inflater.inflate(R.layout.activity_tours, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityToursBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id still naming that view.
    missingId: {
      id = R.id.countActive;
      TextView countActive = ViewBindings.findChildViewById(rootView, id);
      if (countActive == null) {
        break missingId;
      }

      id = R.id.countAll;
      TextView countAll = ViewBindings.findChildViewById(rootView, id);
      if (countAll == null) {
        break missingId;
      }

      id = R.id.countCompleted;
      TextView countCompleted = ViewBindings.findChildViewById(rootView, id);
      if (countCompleted == null) {
        break missingId;
      }

      id = R.id.countUpcoming;
      TextView countUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (countUpcoming == null) {
        break missingId;
      }

      // Here empty must be a TextView. The list screen uses the same id for a LinearLayout, so
      // each layout's view type has to match its own binding.
      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.swipe;
      SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
      if (swipe == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new ActivityToursBinding((LinearLayout) rootView, countActive, countAll,
          countCompleted, countUpcoming, empty, list, swipe, tabs, toolbar);
    }
    // Example: with countUpcoming absent, three lookups pass and the fourth breaks, so the message
    // names R.id.countUpcoming's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
