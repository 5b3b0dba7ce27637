/*
 * Binds the row_message layout to typed final fields for two text views and an inner LinearLayout,
 * under a LinearLayout root. inflate creates the tree and passes its root to bind. bind requires
 * all three IDs and throws an exception naming the first one it cannot find.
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

public final class RowMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView body;

  /**
   * A LinearLayout inside the row, distinct from the root, found by its own ID.
   */
  @NonNull
  public final LinearLayout bubble;

  @NonNull
  public final TextView meta;

  private RowMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView body,
      @NonNull LinearLayout bubble, @NonNull TextView meta) {
    this.rootView = rootView;
    this.body = body;
    this.bubble = bubble;
    this.meta = meta;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row; attaching happens below only when requested, and that
    // call needs a non-null parent.
    View root = inflater.inflate(R.layout.row_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order matters only for error reporting: the first absent ID among body, bubble and meta is
      // the one named.
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.bubble;
      LinearLayout bubble = ViewBindings.findChildViewById(rootView, id);
      if (bubble == null) {
        break missingId;
      }

      id = R.id.meta;
      TextView meta = ViewBindings.findChildViewById(rootView, id);
      if (meta == null) {
        break missingId;
      }

      // The cast assumes the row's root is a LinearLayout; another root type throws
      // ClassCastException.
      return new RowMessageBinding((LinearLayout) rootView, body, bubble, meta);
    }
    // Turns the failed ID into its full resource name, such as com.selnoto.driver:id/meta.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
