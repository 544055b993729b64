/*
 * Gives typed access to the views of the item_time_clock_schedule layout: the day, time in, time
 * out, lunch start, lunch end and empty-schedule text views, plus a nested LinearLayout. Both
 * inflate methods inflate the layout and then call bind. bind can also be called on its own with a
 * row that is already inflated. It looks up every view once and passes them to the private
 * constructor. After that the object only hands the views back and keeps no other state.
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

public final class ItemTimeClockScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayValueTextView;

  @NonNull
  public final TextView emptyScheduleValueTextView;

  @NonNull
  public final TextView lunchEndValueTextView;

  @NonNull
  public final TextView lunchStartValueTextView;

  /**
   * This is a LinearLayout nested inside the root, not the root itself. The root is available only
   * through getRoot.
   */
  @NonNull
  public final LinearLayout scheduleValueLayout;

  @NonNull
  public final TextView timeInValueTextView;

  @NonNull
  public final TextView timeOutValueTextView;

  private ItemTimeClockScheduleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayValueTextView, @NonNull TextView emptyScheduleValueTextView,
      @NonNull TextView lunchEndValueTextView, @NonNull TextView lunchStartValueTextView,
      @NonNull LinearLayout scheduleValueLayout, @NonNull TextView timeInValueTextView,
      @NonNull TextView timeOutValueTextView) {
    this.rootView = rootView;
    this.dayValueTextView = dayValueTextView;
    this.emptyScheduleValueTextView = emptyScheduleValueTextView;
    this.lunchEndValueTextView = lunchEndValueTextView;
    this.lunchStartValueTextView = lunchStartValueTextView;
    this.scheduleValueLayout = scheduleValueLayout;
    this.timeInValueTextView = timeInValueTextView;
    this.timeOutValueTextView = timeOutValueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeClockScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeClockScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false whatever attachToParent says. With true, LayoutInflater would return the parent
    // instead of the layout's own root, and bind would then search and cast the wrong view. The
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.item_time_clock_schedule, parent, false);
    // attachToParent set to true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeClockScheduleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order. If both the lunch end and time out views are absent, id still
    // holds the lunch end id when the block is left, so only that view is reported.
    missingId: {
      id = R.id.day_value_text_view;
      TextView dayValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (dayValueTextView == null) {
        break missingId;
      }

      id = R.id.empty_schedule_value_text_view;
      TextView emptyScheduleValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyScheduleValueTextView == null) {
        break missingId;
      }

      id = R.id.lunch_end_value_text_view;
      TextView lunchEndValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchEndValueTextView == null) {
        break missingId;
      }

      id = R.id.lunch_start_value_text_view;
      TextView lunchStartValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (lunchStartValueTextView == null) {
        break missingId;
      }

      id = R.id.schedule_value_layout;
      LinearLayout scheduleValueLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleValueLayout == null) {
        break missingId;
      }

      id = R.id.time_in_value_text_view;
      TextView timeInValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeInValueTextView == null) {
        break missingId;
      }

      id = R.id.time_out_value_text_view;
      TextView timeOutValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeOutValueTextView == null) {
        break missingId;
      }

      // Needs the layout's root to be a LinearLayout. Any other root type throws
      // ClassCastException here, even after all seven lookups have succeeded.
      return new ItemTimeClockScheduleBinding((LinearLayout) rootView, dayValueTextView,
          emptyScheduleValueTextView, lunchEndValueTextView, lunchStartValueTextView,
          scheduleValueLayout, timeInValueTextView, timeOutValueTextView);
    }
    // Turns the numeric id into its full name, in the form package:id/entry, so the error names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
