/*
 * Binds the row_earnings_day layout, a LinearLayout root with four text views, to typed final
 * fields. The inflate overloads create the row and hand its root to bind. bind finds each ID in
 * order and fails fast on the first absent one, so one bind call either yields a binding with all
 * four views or throws an exception.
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

public final class RowEarningsDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView detail;

  @NonNull
  public final TextView net;

  @NonNull
  public final TextView trips;

  /**
   * Receives the views bind has already checked; the constructor is private and does no validation
   * of its own.
   */
  private RowEarningsDayBinding(@NonNull LinearLayout rootView, @NonNull TextView date,
      @NonNull TextView detail, @NonNull TextView net, @NonNull TextView trips) {
    this.rootView = rootView;
    this.date = date;
    this.detail = detail;
    this.net = net;
    this.trips = trips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEarningsDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEarningsDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means parent only supplies layout parameters, and the method attaches the
    // root itself only when asked.
    View root = inflater.inflate(R.layout.row_earnings_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEarningsDayBinding bind(@NonNull View rootView) {
    // Left holding the last attempted ID when a break occurs, which is what the exception after
    // the block reports.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.net;
      TextView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.trips;
      TextView trips = ViewBindings.findChildViewById(rootView, id);
      if (trips == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed; the child lookups do not check
      // the root's type.
      return new RowEarningsDayBinding((LinearLayout) rootView, date, detail, net, trips);
    }
    // If detail were missing, the message would end in com.selnoto.driver:id/detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
