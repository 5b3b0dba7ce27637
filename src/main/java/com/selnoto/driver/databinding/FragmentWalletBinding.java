/*
 * Binds the fragment_wallet layout, whose root is a SwipeRefreshLayout, to typed fields for text
 * views, two buttons, a RecyclerView and a NestedScrollView. inflate builds the tree and delegates
 * to bind. bind looks up ten child IDs in order and takes the refresh layout from the root itself
 * rather than by ID. As a result, the swipe field and getRoot return the same object.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentWalletBinding implements ViewBinding {
  /**
   * The same object as swipe; both come from the same cast in bind.
   */
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnShare;

  @NonNull
  public final TextView codHeld;

  @NonNull
  public final TextView empty;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView lowBalance;

  @NonNull
  public final TextView moneyIn;

  @NonNull
  public final TextView moneyOut;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Refers to the root view, so changing it through this field or through getRoot affects the same
   * layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipe;

  private FragmentWalletBinding(@NonNull SwipeRefreshLayout rootView, @NonNull TextView balance,
      @NonNull MaterialButton btnAdd, @NonNull MaterialButton btnShare, @NonNull TextView codHeld,
      @NonNull TextView empty, @NonNull RecyclerView list, @NonNull TextView lowBalance,
      @NonNull TextView moneyIn, @NonNull TextView moneyOut, @NonNull NestedScrollView scroll,
      @NonNull SwipeRefreshLayout swipe) {
    this.rootView = rootView;
    this.balance = balance;
    this.btnAdd = btnAdd;
    this.btnShare = btnShare;
    this.codHeld = codHeld;
    this.empty = empty;
    this.list = list;
    this.lowBalance = lowBalance;
    this.moneyIn = moneyIn;
    this.moneyOut = moneyOut;
    this.scroll = scroll;
    this.swipe = swipe;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's root. The separate addView call below keeps
    // that result regardless of attachToParent.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so that on failure the message names exactly the first
    // missing view.
    int id;
    missingId: {
      id = R.id.balance;
      // findChildViewById searches only beneath the root, and the first match among the children
      // wins. If rootView is not a ViewGroup, every lookup returns null and the failure reports
      // balance.
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.btnAdd;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.codHeld;
      TextView codHeld = ViewBindings.findChildViewById(rootView, id);
      if (codHeld == null) {
        break missingId;
      }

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

      id = R.id.lowBalance;
      TextView lowBalance = ViewBindings.findChildViewById(rootView, id);
      if (lowBalance == null) {
        break missingId;
      }

      id = R.id.moneyIn;
      TextView moneyIn = ViewBindings.findChildViewById(rootView, id);
      if (moneyIn == null) {
        break missingId;
      }

      id = R.id.moneyOut;
      TextView moneyOut = ViewBindings.findChildViewById(rootView, id);
      if (moneyOut == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Taken from rootView because the child search never matches the root itself, so looking up
      // the swipe ID would never find this view.
      SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView;

      return new FragmentWalletBinding((SwipeRefreshLayout) rootView, balance, btnAdd, btnShare,
          codHeld, empty, list, lowBalance, moneyIn, moneyOut, scroll, swipe);
    }
    // For example, a missing scroll view gives "Missing required view with ID:
    // com.selnoto.driver:id/scroll".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
