/*
 * Inflates or wraps the view_time_clock_history_header layout; only its RelativeLayout root is
 * bound, so callers reach any content through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class ViewTimeClockHistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ViewTimeClockHistoryHeaderBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeClockHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeClockHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return this layout's root; addView below attaches it only
    // on request, with a non-null parent.
    View root = inflater.inflate(R.layout.view_time_clock_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeClockHistoryHeaderBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass the cast, since casting null succeeds, and
    // produce a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
    return new ViewTimeClockHistoryHeaderBinding((RelativeLayout) rootView);
  }
}
