/*
 * Inflates or wraps the view_time_clock_schedule_header layout and keeps typed references to its
 * RelativeLayout root and two TextViews. Both inflate overloads end in bind, which looks the
 * TextViews up by id, lunch end first, and throws naming the first one absent. All references are
 * final and set only through the private constructor that bind calls.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ViewTimeClockScheduleHeaderBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView lunchEndTextView;

  @NonNull
  public final TextView lunchStartTextView;

  private ViewTimeClockScheduleHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView lunchEndTextView, @NonNull TextView lunchStartTextView) {
    this.rootView = rootView;
    this.lunchEndTextView = lunchEndTextView;
    this.lunchStartTextView = lunchStartTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTimeClockScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTimeClockScheduleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root instead of parent, which lends only layout params;
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.view_time_clock_schedule_header, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTimeClockScheduleHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Looked up before lunch_start_text_view, so when both are missing the error names this id.
      id = R.id.lunch_end_text_view;
      TextView lunchEndTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchEndTextView == null) {
        break missingId;
      }

      id = R.id.lunch_start_text_view;
      TextView lunchStartTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchStartTextView == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout at the layout root; another root type throws
      // ClassCastException here.
      return new ViewTimeClockScheduleHeaderBinding((RelativeLayout) rootView, lunchEndTextView,
          lunchStartTextView);
    }
    // Reached only after a break, with id holding the first missing view; for example, if just
    // lunch_start_text_view is absent, the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
