/*
 * Binds the row_request layout, whose root is a MaterialCardView, to typed fields for two buttons
 * and five text views. The inflate overloads build the card and delegate to bind. bind looks up
 * all seven child IDs in order, then either passes them with the cast root to the private
 * constructor or throws an exception naming the first absent ID. Callers reach the card itself
 * only through getRoot, because it has no public field.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class RowRequestBinding implements ViewBinding {
  /**
   * Exposed through getRoot typed as MaterialCardView, so callers can use card-specific methods
   * without casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnAccept;

  @NonNull
  public final MaterialButton btnDecline;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView dropoff;

  @NonNull
  public final TextView fare;

  @NonNull
  public final TextView pickup;

  @NonNull
  public final TextView service;

  private RowRequestBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnAccept,
      @NonNull MaterialButton btnDecline, @NonNull TextView distance, @NonNull TextView dropoff,
      @NonNull TextView fare, @NonNull TextView pickup, @NonNull TextView service) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnDecline = btnDecline;
    this.distance = distance;
    this.dropoff = dropoff;
    this.fare = fare;
    this.pickup = pickup;
    this.service = service;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the card root, not the parent; attaching
    // afterwards keeps that result stable.
    View root = inflater.inflate(R.layout.row_request, parent, false);
    // When this is true, parent must not be null, because addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowRequestBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup, which after a break identifies the missing view.
    int id;
    missingId: {
      id = R.id.btnAccept;
      // findChildViewById casts its result to the assigned type, so a view with this ID that is
      // not a MaterialButton throws ClassCastException instead of failing as missing.
      MaterialButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnDecline;
      MaterialButton btnDecline = ViewBindings.findChildViewById(rootView, id);
      if (btnDecline == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.dropoff;
      TextView dropoff = ViewBindings.findChildViewById(rootView, id);
      if (dropoff == null) {
        break missingId;
      }

      id = R.id.fare;
      TextView fare = ViewBindings.findChildViewById(rootView, id);
      if (fare == null) {
        break missingId;
      }

      id = R.id.pickup;
      TextView pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.service;
      TextView service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView; any other root throws
      // ClassCastException even after all seven children were found.
      return new RowRequestBinding((MaterialCardView) rootView, btnAccept, btnDecline, distance,
          dropoff, fare, pickup, service);
    }
    // For example, if fare and pickup were both absent, the lookup order means the message names
    // only com.selnoto.driver:id/fare.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
