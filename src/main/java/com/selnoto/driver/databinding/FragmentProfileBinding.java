/*
 * Binds the fragment_profile layout, whose root is a ScrollView, to eighteen typed final fields
 * covering buttons, a BarChartView, a card, a row layout and many text views. The inflate
 * overloads create the tree and delegate to bind. bind resolves each ID in declaration order and
 * stops at the first one that is absent, so only that ID appears in the error. A successful bind
 * passes every found view to the private constructor, which is the only way an instance is
 * created.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.selnoto.driver.ui.widget.BarChartView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as ScrollView, which is the only root type bind
   * accepts.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnCopy;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnShareCode;

  @NonNull
  public final BarChartView chart;

  @NonNull
  public final TextView city;

  @NonNull
  public final MaterialCardView earningsCard;

  @NonNull
  public final LinearLayout editProfileRow;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView plate;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView referralCode;

  /**
   * A view separate from referralCode with its own ID; bind requires both to be present.
   */
  @NonNull
  public final TextView referralCode2;

  @NonNull
  public final TextView referred;

  @NonNull
  public final TextView todayEarned;

  @NonNull
  public final TextView weekRange;

  @NonNull
  public final TextView weekTotal;

  @NonNull
  public final TextView weekTrips;

  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnCopy,
      @NonNull MaterialButton btnEdit, @NonNull MaterialButton btnShareCode,
      @NonNull BarChartView chart, @NonNull TextView city, @NonNull MaterialCardView earningsCard,
      @NonNull LinearLayout editProfileRow, @NonNull TextView name, @NonNull TextView phone,
      @NonNull TextView plate, @NonNull TextView rating, @NonNull TextView referralCode,
      @NonNull TextView referralCode2, @NonNull TextView referred, @NonNull TextView todayEarned,
      @NonNull TextView weekRange, @NonNull TextView weekTotal, @NonNull TextView weekTrips) {
    this.rootView = rootView;
    this.btnCopy = btnCopy;
    this.btnEdit = btnEdit;
    this.btnShareCode = btnShareCode;
    this.chart = chart;
    this.city = city;
    this.earningsCard = earningsCard;
    this.editProfileRow = editProfileRow;
    this.name = name;
    this.phone = phone;
    this.plate = plate;
    this.rating = rating;
    this.referralCode = referralCode;
    this.referralCode2 = referralCode2;
    this.referred = referred;
    this.todayEarned = todayEarned;
    this.weekRange = weekRange;
    this.weekTotal = weekTotal;
    this.weekTrips = weekTrips;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root gets no layout parameters from a container
    // and stays unattached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself; attaching afterwards keeps that
    // return value the same whichever way attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block can only be left through a break, because the success path returns from
    // inside it; reaching the code after the block therefore always means a lookup failed.
    missingId: {
      // Lookups run in this order, so if both btnEdit and weekTrips were absent, the exception
      // would report btnEdit.
      id = R.id.btnCopy;
      MaterialButton btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnShareCode;
      MaterialButton btnShareCode = ViewBindings.findChildViewById(rootView, id);
      if (btnShareCode == null) {
        break missingId;
      }

      id = R.id.chart;
      // findChildViewById infers its return type from this assignment, so a view with this ID that
      // is not a BarChartView throws ClassCastException here rather than producing null.
      BarChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.city;
      TextView city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.earningsCard;
      MaterialCardView earningsCard = ViewBindings.findChildViewById(rootView, id);
      if (earningsCard == null) {
        break missingId;
      }

      id = R.id.editProfileRow;
      LinearLayout editProfileRow = ViewBindings.findChildViewById(rootView, id);
      if (editProfileRow == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.plate;
      TextView plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.referralCode;
      TextView referralCode = ViewBindings.findChildViewById(rootView, id);
      if (referralCode == null) {
        break missingId;
      }

      id = R.id.referralCode2;
      TextView referralCode2 = ViewBindings.findChildViewById(rootView, id);
      if (referralCode2 == null) {
        break missingId;
      }

      id = R.id.referred;
      TextView referred = ViewBindings.findChildViewById(rootView, id);
      if (referred == null) {
        break missingId;
      }

      id = R.id.todayEarned;
      TextView todayEarned = ViewBindings.findChildViewById(rootView, id);
      if (todayEarned == null) {
        break missingId;
      }

      id = R.id.weekRange;
      TextView weekRange = ViewBindings.findChildViewById(rootView, id);
      if (weekRange == null) {
        break missingId;
      }

      id = R.id.weekTotal;
      TextView weekTotal = ViewBindings.findChildViewById(rootView, id);
      if (weekTotal == null) {
        break missingId;
      }

      id = R.id.weekTrips;
      TextView weekTrips = ViewBindings.findChildViewById(rootView, id);
      if (weekTrips == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView; a different root throws
      // ClassCastException after every child lookup has succeeded.
      return new FragmentProfileBinding((ScrollView) rootView, btnCopy, btnEdit, btnShareCode,
          chart, city, earningsCard, editProfileRow, name, phone, plate, rating, referralCode,
          referralCode2, referred, todayEarned, weekRange, weekTotal, weekTrips);
    }
    // Resolves the ID held by the last failed lookup to a readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
