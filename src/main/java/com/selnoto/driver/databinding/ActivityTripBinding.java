/*
 * Wraps the view tree of the R.layout.activity_trip layout in an object whose public final fields
 * give typed access to its buttons, text views, card, toolbar and nested layouts. Callers start at
 * either inflate overload, which inflates the layout and hands the root to bind, or call bind
 * directly on a tree inflated elsewhere. bind looks up each required child by id in a fixed order
 * and calls the private constructor only when all of them are found, so a returned binding never
 * holds a null field. A missing child ends the lookup at once with a NullPointerException naming
 * that id.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityTripBinding implements ViewBinding {
    /**
     * Exposed only through getRoot and typed as LinearLayout because bind casts the root to that
     * type before storing it.
     */
    private final LinearLayout rootView;

  public final MaterialButton btnCall;

  public final MaterialButton btnCallRecipient;

  public final MaterialButton btnCancel;

  public final MaterialButton btnNavDropoff;

  public final MaterialButton btnNavPickup;

  public final MaterialButton btnPrimary;

  public final MaterialButton btnSos;

  public final TextView code;

  public final TextView collect;

  public final TextView distance;

  public final TextView dropoff;

  public final TextView duration;

  public final TextView estimate;

  public final TextView fare;

  public final TextView fareLabel;

  public final TextView gps;

  public final MaterialCardView meterCard;

  public final TextView notes;

  public final TextView parcel;

  public final LinearLayout parcelBox;

  public final TextView passengerCount;

  public final TextView passengerName;

  public final TextView pickup;

  public final TextView recipient;

  public final TextView service;

  public final TextView stage;

  public final TextView stops;

  public final MaterialToolbar toolbar;

  public final TextView waiting;

  public final LinearLayout waitingBox;

  public final TextView waitingLabel;

  /**
   * Private, so bind is the only way in, and every argument has passed its null check before it is
   * stored here.
   */
  private ActivityTripBinding(LinearLayout rootView, MaterialButton btnCall,
      MaterialButton btnCallRecipient, MaterialButton btnCancel, MaterialButton btnNavDropoff,
      MaterialButton btnNavPickup, MaterialButton btnPrimary, MaterialButton btnSos, TextView code,
      TextView collect, TextView distance, TextView dropoff, TextView duration, TextView estimate,
      TextView fare, TextView fareLabel, TextView gps, MaterialCardView meterCard, TextView notes,
      TextView parcel, LinearLayout parcelBox, TextView passengerCount, TextView passengerName,
      TextView pickup, TextView recipient, TextView service, TextView stage, TextView stops,
      MaterialToolbar toolbar, TextView waiting, LinearLayout waitingBox, TextView waitingLabel) {
    this.rootView = rootView;
    this.btnCall = btnCall;
    this.btnCallRecipient = btnCallRecipient;
    this.btnCancel = btnCancel;
    this.btnNavDropoff = btnNavDropoff;
    this.btnNavPickup = btnNavPickup;
    this.btnPrimary = btnPrimary;
    this.btnSos = btnSos;
    this.code = code;
    this.collect = collect;
    this.distance = distance;
    this.dropoff = dropoff;
    this.duration = duration;
    this.estimate = estimate;
    this.fare = fare;
    this.fareLabel = fareLabel;
    this.gps = gps;
    this.meterCard = meterCard;
    this.notes = notes;
    this.parcel = parcel;
    this.parcelBox = parcelBox;
    this.passengerCount = passengerCount;
    this.passengerName = passengerName;
    this.pickup = pickup;
    this.recipient = recipient;
    this.service = service;
    this.stage = stage;
    this.stops = stops;
    this.toolbar = toolbar;
    this.waiting = waiting;
    this.waitingBox = waitingBox;
    this.waitingLabel = waitingLabel;
  }

  @Override
  public LinearLayout getRoot() {
    // Returns the exact view passed to bind, narrowed to LinearLayout; when inflate attached it,
    // this is the child that was added, not the parent.
    return rootView;
  }

  /**
   * Passes a null parent and no attaching, so the root's XML layout parameters have no parent to
   * be resolved against; the caller places the returned root itself.
   */
  public static ActivityTripBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityTripBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true, because LayoutInflater
    // would then return parent instead of the new root and bind would search from the wrong view.
    // parent is still passed so the root's layout parameters are built for it, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_trip, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws NullPointerException here, before any lookup, so
      // callers that attach must supply a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a LinearLayout and which contains every id below; a partial
   * tree fails rather than yielding a binding with null fields.
   */
  public static ActivityTripBinding bind(View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the view
    // that was not found, which the error message needs.
    int id;
    // Each step assigns id before searching and breaks out of this block on null, so the first
    // missing id in this order is the one reported, even if later ones are missing too. For
    // example, if btnCall is found but btnCallRecipient is not, the block exits with id equal to
    // R.id.btnCallRecipient and nothing after it is searched.
    missingId: {
      id = R.id.btnCall;
      // findChildViewById searches only the views inside rootView and returns null when none has
      // this id, which is the condition checked next.
      MaterialButton btnCall = ViewBindings.findChildViewById(rootView, id);
      if (btnCall == null) {
        break missingId;
      }

      id = R.id.btnCallRecipient;
      MaterialButton btnCallRecipient = ViewBindings.findChildViewById(rootView, id);
      if (btnCallRecipient == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnNavDropoff;
      MaterialButton btnNavDropoff = ViewBindings.findChildViewById(rootView, id);
      if (btnNavDropoff == null) {
        break missingId;
      }

      id = R.id.btnNavPickup;
      MaterialButton btnNavPickup = ViewBindings.findChildViewById(rootView, id);
      if (btnNavPickup == null) {
        break missingId;
      }

      id = R.id.btnPrimary;
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnSos;
      MaterialButton btnSos = ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.code;
      TextView code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.collect;
      TextView collect = ViewBindings.findChildViewById(rootView, id);
      if (collect == null) {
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

      id = R.id.estimate;
      TextView estimate = ViewBindings.findChildViewById(rootView, id);
      if (estimate == null) {
        break missingId;
      }

      id = R.id.fare;
      TextView fare = ViewBindings.findChildViewById(rootView, id);
      if (fare == null) {
        break missingId;
      }

      id = R.id.fareLabel;
      TextView fareLabel = ViewBindings.findChildViewById(rootView, id);
      if (fareLabel == null) {
        break missingId;
      }

      id = R.id.gps;
      TextView gps = ViewBindings.findChildViewById(rootView, id);
      if (gps == null) {
        break missingId;
      }

      id = R.id.meterCard;
      MaterialCardView meterCard = ViewBindings.findChildViewById(rootView, id);
      if (meterCard == null) {
        break missingId;
      }

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.parcel;
      TextView parcel = ViewBindings.findChildViewById(rootView, id);
      if (parcel == null) {
        break missingId;
      }

      id = R.id.parcelBox;
      LinearLayout parcelBox = ViewBindings.findChildViewById(rootView, id);
      if (parcelBox == null) {
        break missingId;
      }

      id = R.id.passengerCount;
      TextView passengerCount = ViewBindings.findChildViewById(rootView, id);
      if (passengerCount == null) {
        break missingId;
      }

      id = R.id.passengerName;
      TextView passengerName = ViewBindings.findChildViewById(rootView, id);
      if (passengerName == null) {
        break missingId;
      }

      id = R.id.pickup;
      TextView pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.recipient;
      TextView recipient = ViewBindings.findChildViewById(rootView, id);
      if (recipient == null) {
        break missingId;
      }

      id = R.id.service;
      TextView service = ViewBindings.findChildViewById(rootView, id);
      if (service == null) {
        break missingId;
      }

      id = R.id.stage;
      TextView stage = ViewBindings.findChildViewById(rootView, id);
      if (stage == null) {
        break missingId;
      }

      id = R.id.stops;
      TextView stops = ViewBindings.findChildViewById(rootView, id);
      if (stops == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.waiting;
      TextView waiting = ViewBindings.findChildViewById(rootView, id);
      if (waiting == null) {
        break missingId;
      }

      id = R.id.waitingBox;
      LinearLayout waitingBox = ViewBindings.findChildViewById(rootView, id);
      if (waitingBox == null) {
        break missingId;
      }

      id = R.id.waitingLabel;
      TextView waitingLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitingLabel == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout, a separate failure from a missing id.
      return new ActivityTripBinding((LinearLayout) rootView, btnCall, btnCallRecipient, btnCancel,
          btnNavDropoff, btnNavPickup, btnPrimary, btnSos, code, collect, distance, dropoff,
          duration, estimate, fare, fareLabel, gps, meterCard, notes, parcel, parcelBox,
          passengerCount, passengerName, pickup, recipient, service, stage, stops, toolbar, waiting,
          waitingBox, waitingLabel);
    }
    // Turns the numeric id into its package:id/entry resource name so the message names the view;
    // in the example above it ends with id/btnCallRecipient.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, so the result never needs a null
    // check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
