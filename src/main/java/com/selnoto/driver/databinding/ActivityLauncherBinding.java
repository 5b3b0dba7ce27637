/*
 * Binds the launcher screen's layout to typed fields for its retry button, error text, logo and
 * progress bar. Both inflate overloads create the view tree and pass it to bind. bind finds the
 * four children in declaration order and throws on the first one that is missing.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityLauncherBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final MaterialButton btnRetry;

  public final TextView error;

  public final ImageView logo;

  public final ProgressBar progress;

  private ActivityLauncherBinding(LinearLayout rootView, MaterialButton btnRetry, TextView error,
      ImageView logo, ProgressBar progress) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.error = error;
    this.logo = logo;
    this.progress = progress;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLauncherBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself; a parent, if given, only shapes the layout
   * parameters. Attaching happens afterwards through addView, which needs a non-null parent
   * whenever attachToParent is true.
   */
  public static ActivityLauncherBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLauncherBinding bind(View rootView) {
    int id;
    // Lookups stop at the first null, and id then still holds that view's id for the error message
    // below.
    missingId: {
      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Succeeds only when the root is a LinearLayout; otherwise the cast throws
      // ClassCastException.
      return new ActivityLauncherBinding((LinearLayout) rootView, btnRetry, error, logo, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
