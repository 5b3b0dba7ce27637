/*
 * Binds one row_document layout, a LinearLayout root holding an upload button and two text views,
 * to typed final fields. A caller inflates a fresh row with inflate, or wraps an existing row view
 * with bind. bind checks the three IDs in order and throws an exception naming the first absent
 * one.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;

public final class RowDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnUpload;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView status;

  private RowDocumentBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnUpload,
      @NonNull TextView name, @NonNull TextView status) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.name = name;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that parent only supplies layout parameters; this lets a
    // list container attach the row itself when attachToParent is false.
    View root = inflater.inflate(R.layout.row_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDocumentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups search only the root's descendants; the first view found with the ID is used.
      id = R.id.btnUpload;
      MaterialButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout, otherwise ClassCastException is
      // thrown after all three lookups succeed.
      return new RowDocumentBinding((LinearLayout) rootView, btnUpload, name, status);
    }
    // For a missing status view, the message ends in com.selnoto.driver:id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
