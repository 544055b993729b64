/*
 * Binds the time clock layout: master and detail FrameLayout containers plus an optional separator
 * view. bind looks up the separator first without requiring it, then requires both containers and
 * throws with the first missing id. The root stays a plain View, so no root class is imposed.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentTimeClockBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null whenever the inflated layout has no view with the separator id, so callers must check it
   * before use.
   */
  @Nullable
  public final View separator;

  @NonNull
  public final FrameLayout timeClockDetailContainer;

  @NonNull
  public final FrameLayout timeClockMasterContainer;

  private FragmentTimeClockBinding(@NonNull View rootView, @Nullable View separator,
      @NonNull FrameLayout timeClockDetailContainer,
      @NonNull FrameLayout timeClockMasterContainer) {
    this.rootView = rootView;
    this.separator = separator;
    this.timeClockDetailContainer = timeClockDetailContainer;
    this.timeClockMasterContainer = timeClockMasterContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_time_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeClockBinding bind(@NonNull View rootView) {
    // The separator is optional; any missing required view breaks out with its id.
    View separator = ViewBindings.findChildViewById(rootView, R.id.separator);
    // The separator lookup runs before and outside the labeled block, so its absence never
    // triggers the exception.
    int id;
    missingId: {
      id = R.id.time_clock_detail_container;
      FrameLayout timeClockDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeClockDetailContainer == null) {
        break missingId;
      }

      id = R.id.time_clock_master_container;
      FrameLayout timeClockMasterContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeClockMasterContainer == null) {
        break missingId;
      }

      // rootView is passed uncast, so any root type is accepted, and separator may be null here.
      return new FragmentTimeClockBinding(rootView, separator, timeClockDetailContainer,
          timeClockMasterContainer);
    }
    // Only container ids can reach this point. A missing time_clock_master_container with the
    // detail container present yields a message ending in id/time_clock_master_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
