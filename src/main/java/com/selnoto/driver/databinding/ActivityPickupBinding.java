/*
 * Binds a layout rooted at a LinearLayout and exposes 21 views below that root as typed public
 * fields. These are MaterialButtons, ImageButtons, EditTexts, TextViews, a nested LinearLayout, a
 * SlideToStartView and a MaterialToolbar. Every instance is built by bind, called either directly
 * on an existing root or after one of the inflate overloads. bind resolves the ids one at a time,
 * in the same order as the fields. It either returns a binding with all fields set or throws an
 * exception naming the first id it could not find. Apart from these references the binding holds
 * no state and never changes the views.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.selnoto.driver.ui.widget.SlideToStartView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityPickupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAddPhone;

  @NonNull
  public final ImageButton btnFind;

  @NonNull
  public final ImageButton btnLocate;

  @NonNull
  public final TextView destHint;

  @NonNull
  public final EditText destination;

  @NonNull
  public final TextView estimate;

  @NonNull
  public final TextView estimateDetail;

  @NonNull
  public final TextView luggage;

  @NonNull
  public final MaterialButton luggageMinus;

  @NonNull
  public final MaterialButton luggagePlus;

  @NonNull
  public final EditText passengerName;

  @NonNull
  public final TextView pax;

  @NonNull
  public final MaterialButton paxMinus;

  @NonNull
  public final MaterialButton paxPlus;

  @NonNull
  public final EditText phone;

  @NonNull
  public final TextView phoneList;

  @NonNull
  public final EditText pickup;

  @NonNull
  public final TextView ratesInfo;

  @NonNull
  public final SlideToStartView slide;

  @NonNull
  public final LinearLayout streetOptions;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after all 21 lookups have succeeded. Several parameters share a type
   * (five MaterialButtons, seven TextViews, four EditTexts), so swapped arguments would still
   * compile; the order must match the field names.
   */
  private ActivityPickupBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAddPhone, @NonNull ImageButton btnFind,
      @NonNull ImageButton btnLocate, @NonNull TextView destHint, @NonNull EditText destination,
      @NonNull TextView estimate, @NonNull TextView estimateDetail, @NonNull TextView luggage,
      @NonNull MaterialButton luggageMinus, @NonNull MaterialButton luggagePlus,
      @NonNull EditText passengerName, @NonNull TextView pax, @NonNull MaterialButton paxMinus,
      @NonNull MaterialButton paxPlus, @NonNull EditText phone, @NonNull TextView phoneList,
      @NonNull EditText pickup, @NonNull TextView ratesInfo, @NonNull SlideToStartView slide,
      @NonNull LinearLayout streetOptions, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnAddPhone = btnAddPhone;
    this.btnFind = btnFind;
    this.btnLocate = btnLocate;
    this.destHint = destHint;
    this.destination = destination;
    this.estimate = estimate;
    this.estimateDetail = estimateDetail;
    this.luggage = luggage;
    this.luggageMinus = luggageMinus;
    this.luggagePlus = luggagePlus;
    this.passengerName = passengerName;
    this.pax = pax;
    this.paxMinus = paxMinus;
    this.paxPlus = paxPlus;
    this.phone = phone;
    this.phoneList = phoneList;
    this.pickup = pickup;
    this.ratesInfo = ratesInfo;
    this.slide = slide;
    this.streetOptions = streetOptions;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root itself. The declared type matches this layout's root, and bind
    // enforces it with a cast.
    return rootView;
  }

  @NonNull
  public static ActivityPickupBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the view is neither attached nor given parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout root rather than the parent, and
    // bind needs that root. If attachToParent is true, parent must not be null because the view is
    // added to it by hand.
    View root = inflater.inflate(R.layout.activity_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnAddPhone;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view found under this id with a different type throws ClassCastException
      // instead of taking the missing-view path.
      MaterialButton btnAddPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhone == null) {
        break missingId;
      }

      id = R.id.btnFind;
      ImageButton btnFind = ViewBindings.findChildViewById(rootView, id);
      if (btnFind == null) {
        break missingId;
      }

      id = R.id.btnLocate;
      ImageButton btnLocate = ViewBindings.findChildViewById(rootView, id);
      if (btnLocate == null) {
        break missingId;
      }

      id = R.id.destHint;
      TextView destHint = ViewBindings.findChildViewById(rootView, id);
      if (destHint == null) {
        break missingId;
      }

      id = R.id.destination;
      EditText destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.estimate;
      TextView estimate = ViewBindings.findChildViewById(rootView, id);
      if (estimate == null) {
        break missingId;
      }

      id = R.id.estimateDetail;
      TextView estimateDetail = ViewBindings.findChildViewById(rootView, id);
      if (estimateDetail == null) {
        break missingId;
      }

      id = R.id.luggage;
      TextView luggage = ViewBindings.findChildViewById(rootView, id);
      if (luggage == null) {
        break missingId;
      }

      id = R.id.luggageMinus;
      MaterialButton luggageMinus = ViewBindings.findChildViewById(rootView, id);
      if (luggageMinus == null) {
        break missingId;
      }

      id = R.id.luggagePlus;
      MaterialButton luggagePlus = ViewBindings.findChildViewById(rootView, id);
      if (luggagePlus == null) {
        break missingId;
      }

      id = R.id.passengerName;
      EditText passengerName = ViewBindings.findChildViewById(rootView, id);
      if (passengerName == null) {
        break missingId;
      }

      id = R.id.pax;
      TextView pax = ViewBindings.findChildViewById(rootView, id);
      if (pax == null) {
        break missingId;
      }

      id = R.id.paxMinus;
      MaterialButton paxMinus = ViewBindings.findChildViewById(rootView, id);
      if (paxMinus == null) {
        break missingId;
      }

      id = R.id.paxPlus;
      MaterialButton paxPlus = ViewBindings.findChildViewById(rootView, id);
      if (paxPlus == null) {
        break missingId;
      }

      id = R.id.phone;
      EditText phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneList;
      TextView phoneList = ViewBindings.findChildViewById(rootView, id);
      if (phoneList == null) {
        break missingId;
      }

      id = R.id.pickup;
      EditText pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.ratesInfo;
      TextView ratesInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratesInfo == null) {
        break missingId;
      }

      id = R.id.slide;
      // The view under R.id.slide must be a SlideToStartView or a subclass of it. A plain view
      // with that id would fail at this assignment, not at the null check.
      SlideToStartView slide = ViewBindings.findChildViewById(rootView, id);
      if (slide == null) {
        break missingId;
      }

      id = R.id.streetOptions;
      LinearLayout streetOptions = ViewBindings.findChildViewById(rootView, id);
      if (streetOptions == null) {
        break missingId;
      }

      // Checks run in field order, so toolbar is reported only when every earlier view exists.
      // Reordering the checks changes which id is reported when several are missing, but not the
      // result when all of them exist.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a LinearLayout; another root type throws
      // ClassCastException here, even after all 21 views were found.
      return new ActivityPickupBinding((LinearLayout) rootView, btnAddPhone, btnFind, btnLocate,
          destHint, destination, estimate, estimateDetail, luggage, luggageMinus, luggagePlus,
          passengerName, pax, paxMinus, paxPlus, phone, phoneList, pickup, ratesInfo, slide,
          streetOptions, toolbar);
    }
    // id still holds the last id assigned before the break. For example, if everything up to pax
    // resolves but paxMinus is missing, the message names paxMinus, and paxPlus and later views
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
