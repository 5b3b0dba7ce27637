/*
 * Binds the home fragment's layout: balance, status, today and todayTrips text views, four
 * MaterialButtons and a MaterialCardView. bind looks up the nine views by id in a fixed order. It
 * builds the binding only if every one is found, and otherwise throws a NullPointerException that
 * names the missing id. The inflate overloads build the tree from fragment_home and end in bind,
 * so both paths run the same checks.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final MaterialButton btnGroup;

  @NonNull
  public final MaterialButton btnRefresh;

  @NonNull
  public final MaterialButton btnStreet;

  @NonNull
  public final MaterialButton btnTopUp;

  @NonNull
  public final MaterialCardView ongoingCard;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView today;

  @NonNull
  public final TextView todayTrips;

  /**
   * Private; the only caller is bind, after all nine lookups succeed.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView balance,
      @NonNull MaterialButton btnGroup, @NonNull MaterialButton btnRefresh,
      @NonNull MaterialButton btnStreet, @NonNull MaterialButton btnTopUp,
      @NonNull MaterialCardView ongoingCard, @NonNull TextView status, @NonNull TextView today,
      @NonNull TextView todayTrips) {
    this.rootView = rootView;
    this.balance = balance;
    this.btnGroup = btnGroup;
    this.btnRefresh = btnRefresh;
    this.btnStreet = btnStreet;
    this.btnTopUp = btnTopUp;
    this.ongoingCard = ongoingCard;
    this.status = status;
    this.today = today;
    this.todayTrips = todayTrips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The view is inflated detached with the
   * parent's layout parameters and then added with addView, so the returned binding's root is
   * always the layout itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path knows which one failed.
    int id;
    // Breaking out of this block skips the return and reaches the exception.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.btnGroup;
      MaterialButton btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnStreet;
      MaterialButton btnStreet = ViewBindings.findChildViewById(rootView, id);
      if (btnStreet == null) {
        break missingId;
      }

      id = R.id.btnTopUp;
      MaterialButton btnTopUp = ViewBindings.findChildViewById(rootView, id);
      if (btnTopUp == null) {
        break missingId;
      }

      // ongoingCard is required like the others; the lookup finds it by id whatever its
      // visibility.
      id = R.id.ongoingCard;
      MaterialCardView ongoingCard = ViewBindings.findChildViewById(rootView, id);
      if (ongoingCard == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.today;
      TextView today = ViewBindings.findChildViewById(rootView, id);
      if (today == null) {
        break missingId;
      }

      id = R.id.todayTrips;
      TextView todayTrips = ViewBindings.findChildViewById(rootView, id);
      if (todayTrips == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new FragmentHomeBinding((LinearLayout) rootView, balance, btnGroup, btnRefresh,
          btnStreet, btnTopUp, ongoingCard, status, today, todayTrips);
    }
    // getResourceName turns the failed id into a package, type and entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
