/*
 * Binds the SOS screen's three buttons, hint text and toolbar to fields. bind does one lookup per
 * view, in the order of the constructor's parameters, and only constructs the binding when all
 * five are found. Either inflate overload builds the tree from activity_sos and ends in bind.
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

public final class ActivitySosBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnPolice;

  public final MaterialButton btnSos;

  public final MaterialButton btnSupport;

  public final TextView hint;

  public final MaterialToolbar toolbar;

  /**
   * Private; bind is the only caller and passes views that were already null-checked.
   */
  private ActivitySosBinding(LinearLayout rootView, MaterialButton btnPolice, MaterialButton btnSos,
      MaterialButton btnSupport, TextView hint, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnPolice = btnPolice;
    this.btnSos = btnSos;
    this.btnSupport = btnSupport;
    this.hint = hint;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySosBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so the result is the layout's own root, then attaches it to parent if asked.
   * parent must be non-null in that case.
   */
  public static ActivitySosBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySosBinding bind(View rootView) {
    int id;
    // Each failed null check breaks out of this labeled block, skipping the return and falling
    // through to the exception.
    missingId: {
      id = R.id.btnPolice;
      MaterialButton btnPolice = ViewBindings.findChildViewById(rootView, id);
      if (btnPolice == null) {
        break missingId;
      }

      id = R.id.btnSos;
      MaterialButton btnSos = ViewBindings.findChildViewById(rootView, id);
      if (btnSos == null) {
        break missingId;
      }

      id = R.id.btnSupport;
      MaterialButton btnSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnSupport == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new ActivitySosBinding((LinearLayout) rootView, btnPolice, btnSos, btnSupport, hint,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
