/*
 * Binds a layout rooted at a LinearLayout and exposes 28 views below it as typed public fields.
 * Ten of them are TextInputEditText inputs, each paired with a TextInputLayout that has its own
 * id. The other eight are two MaterialButtons, a LinearLayout, three TextViews, a ProgressBar and
 * a MaterialToolbar. Callers get an instance from bind, either directly or through one of the
 * inflate overloads. bind resolves each id in field order and either returns a fully populated
 * binding or throws an exception naming the first id it could not find. Once built, the binding
 * only holds these references and never reads or changes the views.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnSave;

  /**
   * city is bound separately from cityLayout. The same holds for each of the ten inputs and its
   * layout, and both halves are required, so a layout that drops either one makes bind throw.
   */
  @NonNull
  public final TextInputEditText city;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final TextInputEditText color;

  @NonNull
  public final TextInputLayout colorLayout;

  /**
   * R.id.documents is bound as a LinearLayout here but as a TextView in ActivityPendingBinding.
   * Ids are shared across the app, and each bind casts to the type its own layout uses.
   */
  @NonNull
  public final LinearLayout documents;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstName;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final TextInputEditText lastName;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final TextInputEditText make;

  @NonNull
  public final TextInputLayout makeLayout;

  @NonNull
  public final TextInputEditText model;

  @NonNull
  public final TextInputLayout modelLayout;

  @NonNull
  public final TextView pendingChange;

  @NonNull
  public final TextInputEditText plate;

  @NonNull
  public final TextInputLayout plateLayout;

  /**
   * R.id.progress also appears in ActivityPendingBinding. Lookups are scoped to the root passed to
   * bind, so the two layouts do not interfere.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextInputEditText referral;

  @NonNull
  public final TextInputLayout referralLayout;

  @NonNull
  public final TextView rejectReason;

  @NonNull
  public final TextView reviewNotice;

  /**
   * The same R.id.toolbar, also bound as a MaterialToolbar, appears in ActivityPickupBinding.
   * Lookups stay inside the given root, so each binding finds its own toolbar.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText year;

  @NonNull
  public final TextInputLayout yearLayout;

  /**
   * Takes the root plus 28 views in the same order as the lookups in bind. Ten parameters are
   * TextInputEditText and ten are TextInputLayout, so swapping two of them would compile silently;
   * the argument order in bind must stay matched to the field names.
   */
  private ActivityProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnLogout, @NonNull MaterialButton btnSave,
      @NonNull TextInputEditText city, @NonNull TextInputLayout cityLayout,
      @NonNull TextInputEditText color, @NonNull TextInputLayout colorLayout,
      @NonNull LinearLayout documents, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText firstName,
      @NonNull TextInputLayout firstNameLayout, @NonNull TextInputEditText lastName,
      @NonNull TextInputLayout lastNameLayout, @NonNull TextInputEditText make,
      @NonNull TextInputLayout makeLayout, @NonNull TextInputEditText model,
      @NonNull TextInputLayout modelLayout, @NonNull TextView pendingChange,
      @NonNull TextInputEditText plate, @NonNull TextInputLayout plateLayout,
      @NonNull ProgressBar progress, @NonNull TextInputEditText referral,
      @NonNull TextInputLayout referralLayout, @NonNull TextView rejectReason,
      @NonNull TextView reviewNotice, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText year, @NonNull TextInputLayout yearLayout) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnSave = btnSave;
    this.city = city;
    this.cityLayout = cityLayout;
    this.color = color;
    this.colorLayout = colorLayout;
    this.documents = documents;
    this.email = email;
    this.emailLayout = emailLayout;
    this.firstName = firstName;
    this.firstNameLayout = firstNameLayout;
    this.lastName = lastName;
    this.lastNameLayout = lastNameLayout;
    this.make = make;
    this.makeLayout = makeLayout;
    this.model = model;
    this.modelLayout = modelLayout;
    this.pendingChange = pendingChange;
    this.plate = plate;
    this.plateLayout = plateLayout;
    this.progress = progress;
    this.referral = referral;
    this.referralLayout = referralLayout;
    this.rejectReason = rejectReason;
    this.reviewNotice = reviewNotice;
    this.toolbar = toolbar;
    this.year = year;
    this.yearLayout = yearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout root, which differs from the ScrollView root in
    // ActivityPendingBinding because each binding declares its own layout's root type.
    return rootView;
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the caller adds the returned root
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so that it returns the layout root instead of the
    // parent. Attaching is then done by hand, which requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in field order, and the first null ends the block with id still set to that
      // view's id.
      id = R.id.btnLogout;
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Each input is looked up before its layout. If only cityLayout is missing, the city lookup
      // succeeds, the cityLayout lookup fails, and the message names cityLayout.
      id = R.id.city;
      TextInputEditText city = ViewBindings.findChildViewById(rootView, id);
      if (city == null) {
        break missingId;
      }

      id = R.id.cityLayout;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = R.id.color;
      TextInputEditText color = ViewBindings.findChildViewById(rootView, id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorLayout;
      TextInputLayout colorLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorLayout == null) {
        break missingId;
      }

      id = R.id.documents;
      // findChildViewById casts its generic result at this assignment, so a view under
      // R.id.documents that is not a LinearLayout throws ClassCastException instead of reaching
      // the null check.
      LinearLayout documents = ViewBindings.findChildViewById(rootView, id);
      if (documents == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextInputEditText firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameLayout;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextInputEditText lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameLayout;
      TextInputLayout lastNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastNameLayout == null) {
        break missingId;
      }

      id = R.id.make;
      TextInputEditText make = ViewBindings.findChildViewById(rootView, id);
      if (make == null) {
        break missingId;
      }

      id = R.id.makeLayout;
      TextInputLayout makeLayout = ViewBindings.findChildViewById(rootView, id);
      if (makeLayout == null) {
        break missingId;
      }

      id = R.id.model;
      TextInputEditText model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.modelLayout;
      TextInputLayout modelLayout = ViewBindings.findChildViewById(rootView, id);
      if (modelLayout == null) {
        break missingId;
      }

      id = R.id.pendingChange;
      TextView pendingChange = ViewBindings.findChildViewById(rootView, id);
      if (pendingChange == null) {
        break missingId;
      }

      id = R.id.plate;
      TextInputEditText plate = ViewBindings.findChildViewById(rootView, id);
      if (plate == null) {
        break missingId;
      }

      id = R.id.plateLayout;
      TextInputLayout plateLayout = ViewBindings.findChildViewById(rootView, id);
      if (plateLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.referral;
      TextInputEditText referral = ViewBindings.findChildViewById(rootView, id);
      if (referral == null) {
        break missingId;
      }

      id = R.id.referralLayout;
      TextInputLayout referralLayout = ViewBindings.findChildViewById(rootView, id);
      if (referralLayout == null) {
        break missingId;
      }

      // rejectReason, reviewNotice and pendingChange are required like every other view here. A
      // layout without any one of them cannot be bound at all, even if the screen would leave it
      // empty.
      id = R.id.rejectReason;
      TextView rejectReason = ViewBindings.findChildViewById(rootView, id);
      if (rejectReason == null) {
        break missingId;
      }

      id = R.id.reviewNotice;
      TextView reviewNotice = ViewBindings.findChildViewById(rootView, id);
      if (reviewNotice == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.year;
      TextInputEditText year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // yearLayout is the last lookup, so reaching the constructor call means all 28 views were
      // found and none of the fields can be null.
      id = R.id.yearLayout;
      TextInputLayout yearLayout = ViewBindings.findChildViewById(rootView, id);
      if (yearLayout == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed. A layout whose root is not a LinearLayout
      // therefore throws ClassCastException here, and only when no view is missing.
      return new ActivityProfileEditBinding((LinearLayout) rootView, btnLogout, btnSave, city,
          cityLayout, color, colorLayout, documents, email, emailLayout, firstName,
          firstNameLayout, lastName, lastNameLayout, make, makeLayout, model, modelLayout,
          pendingChange, plate, plateLayout, progress, referral, referralLayout, rejectReason,
          reviewNotice, toolbar, year, yearLayout);
    }
    // id holds the failed lookup. For example, if everything through plate resolves but
    // plateLayout is missing, the message names plateLayout, and progress and later views are
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
