/*
 * Wraps the root LinearLayout of the order ready brand panel layout and exposes no child views.
 * inflate builds the layout and passes its root to bind, which only checks for null and casts.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ViewOrderReadyBrandPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewOrderReadyBrandPanelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderReadyBrandPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderReadyBrandPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand, so a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.view_order_ready_brand_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderReadyBrandPanelBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new ViewOrderReadyBrandPanelBinding((LinearLayout) rootView);
  }
}
