/*
 * Gives typed access to the views of R.layout.activity_trip_detail through public final fields,
 * one per required id. Either inflate overload inflates that layout and passes its root to bind,
 * and bind can also be called on a tree inflated elsewhere. bind resolves all twenty-six children
 * in order and constructs the binding only after every lookup has returned non-null. The first id
 * that cannot be found stops the search and is reported in a NullPointerException.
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

public final class ActivityTripDetailBinding implements ViewBinding {
    /**
     * Held privately and handed out through getRoot; its LinearLayout type comes from the cast in
     * bind.
     */
    private final LinearLayout rootView;

  public final TextView base;

  public final TextView baseLabel;

  public final MaterialButton btnEmail;

  public final MaterialButton btnMaps;

  public final MaterialButton btnShare;

  public final TextView collectCash;

  public final TextView commission;

  public final TextView distance;

  public final TextView distanceFare;

  public final TextView dropoff;

  public final TextView dropoffTime;

  public final TextView duration;

  public final TextView net;

  public final TextView passenger;

  public final TextView passengerRating;

  public final TextView passengerTitle;

  public final TextView payment;

  public final TextView pickup;

  public final TextView pickupTime;

  public final LinearLayout receiptButtons;

  public final TextView status;

  public final TextView time;

  public final MaterialToolbar toolbar;

  public final TextView total;

  public final TextView vehicle;

  public final TextView waitingFare;

  /**
   * Only bind calls this, so each view has already been confirmed non-null when it is assigned.
   */
  private ActivityTripDetailBinding(LinearLayout rootView, TextView base, TextView baseLabel,
      MaterialButton btnEmail, MaterialButton btnMaps, MaterialButton btnShare,
      TextView collectCash, TextView commission, TextView distance, TextView distanceFare,
      TextView dropoff, TextView dropoffTime, TextView duration, TextView net, TextView passenger,
      TextView passengerRating, TextView passengerTitle, TextView payment, TextView pickup,
      TextView pickupTime, LinearLayout receiptButtons, TextView status, TextView time,
      MaterialToolbar toolbar, TextView total, TextView vehicle, TextView waitingFare) {
    this.rootView = rootView;
    this.base = base;
    this.baseLabel = baseLabel;
    this.btnEmail = btnEmail;
    this.btnMaps = btnMaps;
    this.btnShare = btnShare;
    this.collectCash = collectCash;
    this.commission = commission;
    this.distance = distance;
    this.distanceFare = distanceFare;
    this.dropoff = dropoff;
    this.dropoffTime = dropoffTime;
    this.duration = duration;
    this.net = net;
    this.passenger = passenger;
    this.passengerRating = passengerRating;
    this.passengerTitle = passengerTitle;
    this.payment = payment;
    this.pickup = pickup;
    this.pickupTime = pickupTime;
    this.receiptButtons = receiptButtons;
    this.status = status;
    this.time = time;
    this.toolbar = toolbar;
    this.total = total;
    this.vehicle = vehicle;
    this.waitingFare = waitingFare;
  }

  @Override
  public LinearLayout getRoot() {
    // Returns the view given to bind as a LinearLayout, not any parent it may have been added to.
    return rootView;
  }

  public static ActivityTripDetailBinding inflate(LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller is responsible
    // for placing the returned root.
    return inflate(inflater, null, false);
  }

  public static ActivityTripDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent: with true, LayoutInflater would return
    // parent, and bind would then look for the ids starting from the container. Passing parent
    // still lets the root's layout parameters be generated for it.
    View root = inflater.inflate(R.layout.activity_trip_detail, parent, false);
    if (attachToParent) {
      // A true flag with a null parent fails here with NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails unless rootView contains a view for every id below and is itself a LinearLayout.
   */
  public static ActivityTripDetailBinding bind(View rootView) {
    // Declared outside the labeled block so its last assigned value survives the break and
    // identifies the missing view.
    int id;
    // A break on null skips the constructor call and falls through to the error code after the
    // block. For example, if base, baseLabel and btnEmail are found but btnMaps is absent, id ends
    // as R.id.btnMaps and btnShare onward is never looked up.
    missingId: {
      id = R.id.base;
      // Null here means no view with this id exists inside rootView.
      TextView base = ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }

      id = R.id.baseLabel;
      TextView baseLabel = ViewBindings.findChildViewById(rootView, id);
      if (baseLabel == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      MaterialButton btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnMaps;
      MaterialButton btnMaps = ViewBindings.findChildViewById(rootView, id);
      if (btnMaps == null) {
        break missingId;
      }

      id = R.id.btnShare;
      MaterialButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.collectCash;
      TextView collectCash = ViewBindings.findChildViewById(rootView, id);
      if (collectCash == null) {
        break missingId;
      }

      id = R.id.commission;
      TextView commission = ViewBindings.findChildViewById(rootView, id);
      if (commission == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distanceFare;
      TextView distanceFare = ViewBindings.findChildViewById(rootView, id);
      if (distanceFare == null) {
        break missingId;
      }

      id = R.id.dropoff;
      TextView dropoff = ViewBindings.findChildViewById(rootView, id);
      if (dropoff == null) {
        break missingId;
      }

      id = R.id.dropoffTime;
      TextView dropoffTime = ViewBindings.findChildViewById(rootView, id);
      if (dropoffTime == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.net;
      TextView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.passenger;
      TextView passenger = ViewBindings.findChildViewById(rootView, id);
      if (passenger == null) {
        break missingId;
      }

      id = R.id.passengerRating;
      TextView passengerRating = ViewBindings.findChildViewById(rootView, id);
      if (passengerRating == null) {
        break missingId;
      }

      id = R.id.passengerTitle;
      TextView passengerTitle = ViewBindings.findChildViewById(rootView, id);
      if (passengerTitle == null) {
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

      id = R.id.pickupTime;
      TextView pickupTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupTime == null) {
        break missingId;
      }

      id = R.id.receiptButtons;
      LinearLayout receiptButtons = ViewBindings.findChildViewById(rootView, id);
      if (receiptButtons == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.vehicle;
      TextView vehicle = ViewBindings.findChildViewById(rootView, id);
      if (vehicle == null) {
        break missingId;
      }

      id = R.id.waitingFare;
      TextView waitingFare = ViewBindings.findChildViewById(rootView, id);
      if (waitingFare == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException when the layout root is some other
      // type, even though every id was found.
      return new ActivityTripDetailBinding((LinearLayout) rootView, base, baseLabel, btnEmail,
          btnMaps, btnShare, collectCash, commission, distance, distanceFare, dropoff, dropoffTime,
          duration, net, passenger, passengerRating, passengerTitle, payment, pickup, pickupTime,
          receiptButtons, status, time, toolbar, total, vehicle, waitingFare);
    }
    // getResourceName yields the package:id/entry name, so in the example above the message ends
    // with id/btnMaps.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive either a fully populated binding or this exception, never a partial object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
