/*
 * Binds the settings screen's language and theme radio groups, its server and version text views,
 * and its toolbar. bind checks each of the five children in turn and throws on the first one that
 * is missing. The inflate overloads build the tree from activity_settings before calling bind.
 */
package com.selnoto.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selnoto.driver.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivitySettingsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final RadioGroup lang;

  public final TextView server;

  public final RadioGroup theme;

  public final MaterialToolbar toolbar;

  public final TextView version;

  private ActivitySettingsBinding(LinearLayout rootView, RadioGroup lang, TextView server,
      RadioGroup theme, MaterialToolbar toolbar, TextView version) {
    this.rootView = rootView;
    this.lang = lang;
    this.server = server;
    this.theme = theme;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is called on it after
   * inflation.
   */
  public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySettingsBinding bind(View rootView) {
    int id;
    // Any break leaves id set to the view that could not be found.
    missingId: {
      id = R.id.lang;
      RadioGroup lang = ViewBindings.findChildViewById(rootView, id);
      if (lang == null) {
        break missingId;
      }

      id = R.id.server;
      TextView server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.theme;
      RadioGroup theme = ViewBindings.findChildViewById(rootView, id);
      if (theme == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout.
      return new ActivitySettingsBinding((LinearLayout) rootView, lang, server, theme, toolbar,
          version);
    }
    // The missing view is named by its resource name rather than its number, so the message points
    // straight at the absent id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
