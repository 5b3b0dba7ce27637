/*
 * Binds the login screen, whose root is a ScrollView holding a phone step layout and a code step
 * layout, along with two text inputs, five buttons, a hint, an error text and a progress bar.
 * inflate builds the tree from activity_login and passes it to bind. bind looks up all twelve
 * children in a fixed order and builds the binding only if none is missing. Which step is visible
 * is left to the caller, since this class only holds references.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLoginBinding implements ViewBinding {
  private final ScrollView rootView;

  public final MaterialButton btnChangeNumber;

  public final MaterialButton btnOpenTelegram;

  public final MaterialButton btnResend;

  public final MaterialButton btnSend;

  public final MaterialButton btnVerify;

  public final TextView codeHint;

  public final TextView error;

  public final TextInputEditText inputCode;

  public final TextInputEditText inputPhone;

  public final ProgressBar progress;

  public final LinearLayout stepCode;

  public final LinearLayout stepPhone;

  /**
   * Only bind calls this, after confirming each of the twelve views exists, so every public field
   * is non-null from construction on.
   */
  private ActivityLoginBinding(ScrollView rootView, MaterialButton btnChangeNumber,
      MaterialButton btnOpenTelegram, MaterialButton btnResend, MaterialButton btnSend,
      MaterialButton btnVerify, TextView codeHint, TextView error, TextInputEditText inputCode,
      TextInputEditText inputPhone, ProgressBar progress, LinearLayout stepCode,
      LinearLayout stepPhone) {
    this.rootView = rootView;
    this.btnChangeNumber = btnChangeNumber;
    this.btnOpenTelegram = btnOpenTelegram;
    this.btnResend = btnResend;
    this.btnSend = btnSend;
    this.btnVerify = btnVerify;
    this.codeHint = codeHint;
    this.error = error;
    this.inputCode = inputCode;
    this.inputPhone = inputPhone;
    this.progress = progress;
    this.stepCode = stepCode;
    this.stepPhone = stepPhone;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot true would make the inflater return the parent, so the view is
   * attached after inflation and root keeps pointing at the layout itself. A true flag with a null
   * parent throws NullPointerException at addView.
   */
  public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginBinding bind(View rootView) {
    // Tracks the lookup in progress; after a break it still names the view that was missing.
    int id;
    missingId: {
      // Lookups follow the order of the constructor's parameters. The order only decides which
      // view is reported when several are absent.
      id = R.id.btnChangeNumber;
      MaterialButton btnChangeNumber = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeNumber == null) {
        break missingId;
      }

      id = R.id.btnOpenTelegram;
      MaterialButton btnOpenTelegram = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenTelegram == null) {
        break missingId;
      }

      id = R.id.btnResend;
      MaterialButton btnResend = ViewBindings.findChildViewById(rootView, id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.btnSend;
      MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVerify;
      MaterialButton btnVerify = ViewBindings.findChildViewById(rootView, id);
      if (btnVerify == null) {
        break missingId;
      }

      id = R.id.codeHint;
      TextView codeHint = ViewBindings.findChildViewById(rootView, id);
      if (codeHint == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.inputCode;
      TextInputEditText inputCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      TextInputEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.stepCode;
      LinearLayout stepCode = ViewBindings.findChildViewById(rootView, id);
      if (stepCode == null) {
        break missingId;
      }

      id = R.id.stepPhone;
      LinearLayout stepPhone = ViewBindings.findChildViewById(rootView, id);
      if (stepPhone == null) {
        break missingId;
      }

      // The root must be a ScrollView; a layout with a different top view throws
      // ClassCastException here even when all children were found.
      return new ActivityLoginBinding((ScrollView) rootView, btnChangeNumber, btnOpenTelegram,
          btnResend, btnSend, btnVerify, codeHint, error, inputCode, inputPhone, progress, stepCode,
          stepPhone);
    }
    // Example: a layout without stepCode passes the first ten lookups, breaks at the eleventh with
    // id equal to R.id.stepCode, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
