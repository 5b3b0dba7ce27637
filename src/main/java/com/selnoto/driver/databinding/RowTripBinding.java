/*
 * Holds typed references to the views of the row_trip layout: a MaterialCardView root and eight
 * TextViews. Callers either inflate the layout through one of the two inflate overloads or wrap an
 * already inflated view with bind. Both routes end in bind, which looks each child up by id and
 * hands them to the private constructor. A layout missing any of the eight ids fails in bind with
 * an exception naming that id, so a returned instance has every field set.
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
import com.google.android.material.card.MaterialCardView;

public final class RowTripBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView dropoff;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView payment;

  @NonNull
  public final TextView pickup;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView status;

  private RowTripBinding(@NonNull MaterialCardView rootView, @NonNull TextView code,
      @NonNull TextView distance, @NonNull TextView dropoff, @NonNull TextView duration,
      @NonNull TextView payment, @NonNull TextView pickup, @NonNull TextView price,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.code = code;
    this.distance = distance;
    this.dropoff = dropoff;
    this.duration = duration;
    this.payment = payment;
    this.pickup = pickup;
    this.price = price;
    this.status = status;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTripBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row root itself, still with layout params
    // derived from parent; the add is then done by hand, and only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.row_trip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTripBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order inside a labelled block, and the first null breaks out with id
    // still holding the id that failed.
    missingId: {
      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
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

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.payment;
      TextView payment = ViewBindings.findChildViewById(rootView, id);
      if (payment == null) {
        break missingId;
      }

      id = R.id.pickup;
      TextView pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast requires the layout root to be a MaterialCardView; any other root type throws
      // ClassCastException here instead of returning.
      return new RowTripBinding((MaterialCardView) rootView, code, distance, dropoff, duration,
          payment, pickup, price, status);
    }
    // Turns the failed id into its full resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
