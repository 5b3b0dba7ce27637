/*
 * Binds a layout whose root is a ScrollView and keeps typed references to six views below that
 * root: three MaterialButtons, two TextViews and a ProgressBar. Both inflate overloads end in
 * bind, and bind can also be called on a root that is already inflated. bind looks up every
 * required id under the root and builds an instance only when all six are found, so every public
 * field of a binding is non-null.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityPendingBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final TextView documents;

  @NonNull
  public final TextView name;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private, so bind is the only way to get an instance, and it passes only views it has already
   * checked for null.
   */
  private ActivityPendingBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnEdit,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnRefresh,
      @NonNull TextView documents, @NonNull TextView name, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnLogout = btnLogout;
    this.btnRefresh = btnRefresh;
    this.documents = documents;
    this.name = name;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPendingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attach, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPendingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value, because with true LayoutInflater
    // returns the parent instead. A given parent still supplies layout params. When attachToParent
    // is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_pending, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPendingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnEdit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.documents;
      TextView documents = ViewBindings.findChildViewById(rootView, id);
      if (documents == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityPendingBinding((ScrollView) rootView, btnEdit, btnLogout, btnRefresh,
          documents, name, progress);
    }
    // Reached only through a break, with id holding the failed lookup. For example, if btnEdit is
    // found but btnLogout is not, the message names btnLogout's resource even when later views are
    // missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
