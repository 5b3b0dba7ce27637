/*
 * Wraps the earnings screen's inflated layout and keeps typed references to its bar chart, the
 * commission, distance, gross, net and trips text views, the recycler list, the range chip group
 * and the toolbar. A caller either inflates the layout through inflate, which ends in bind, or
 * passes an existing view tree straight to bind. Each child is found once, so later reads of the
 * public fields need no lookups. The references never change after construction.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.ChipGroup;
import com.selnoto.driver.ui.widget.BarChartView;

public final class ActivityEarningsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChartView chart;

  @NonNull
  public final TextView commission;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView gross;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView net;

  @NonNull
  public final ChipGroup range;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView trips;

  /**
   * Private, so an instance only comes from bind, which has already null-checked every view it
   * passes in.
   */
  private ActivityEarningsBinding(@NonNull LinearLayout rootView, @NonNull BarChartView chart,
      @NonNull TextView commission, @NonNull TextView distance, @NonNull TextView gross,
      @NonNull RecyclerView list, @NonNull TextView net, @NonNull ChipGroup range,
      @NonNull MaterialToolbar toolbar, @NonNull TextView trips) {
    this.rootView = rootView;
    this.chart = chart;
    this.commission = commission;
    this.distance = distance;
    this.gross = gross;
    this.list = list;
    this.net = net;
    this.range = range;
    this.toolbar = toolbar;
    this.trips = trips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEarningsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToRoot false, so the parent only supplies layout
   * parameters. Attaching is done afterwards with addView, so passing true with a null parent
   * fails with a NullPointerException at that call.
   */
  @NonNull
  public static ActivityEarningsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_earnings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEarningsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the code after the block can name exactly the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block. Reaching the return inside it means all
    // nine views were found.
    missingId: {
      id = R.id.chart;
      BarChartView chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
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

      id = R.id.gross;
      TextView gross = ViewBindings.findChildViewById(rootView, id);
      if (gross == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.net;
      TextView net = ViewBindings.findChildViewById(rootView, id);
      if (net == null) {
        break missingId;
      }

      id = R.id.range;
      ChipGroup range = ViewBindings.findChildViewById(rootView, id);
      if (range == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.trips;
      TextView trips = ViewBindings.findChildViewById(rootView, id);
      if (trips == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityEarningsBinding((LinearLayout) rootView, chart, commission, distance,
          gross, list, net, range, toolbar, trips);
    }
    // Example: if the layout has no view with R.id.net, the first five lookups pass and the sixth
    // breaks with id still equal to R.id.net, so the message carries that id's package, type and
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
