/*
 * Binds the module action layout, a LinearLayout holding a MaterialGlyphView and a TextView. The
 * inflate methods inflate R.layout.view_module_action and pass the root to bind. bind requires
 * both views and names the first missing one in a NullPointerException.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ViewModuleActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView actionView;

  /**
   * Bound from the generic ID text, not a field-specific one, so another view using the same ID
   * earlier under the root could be found instead.
   */
  @NonNull
  public final TextView text;

  private ViewModuleActionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView actionView, @NonNull TextView text) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewModuleActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewModuleActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only supplies layout params. A true attachToParent also needs it to be
    // non-null.
    View root = inflater.inflate(R.layout.view_module_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewModuleActionBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // actionView is checked before text, which fixes which ID the error names when both are
    // absent.
    missingId: {
      id = R.id.actionView;
      MaterialGlyphView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws a ClassCastException here.
      return new ViewModuleActionBinding((LinearLayout) rootView, actionView, text);
    }
    // The exception text uses the full resource name of the failed ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
