/*
 * Binds the time clock's advanced schedule layout: a FrameLayout root holding a RecyclerView and a
 * ProgressBar. Either inflate overload inflates the layout detached and calls bind. bind requires
 * both children, checks the recycler first, and throws a NullPointerException naming the first
 * missing id. Neither field is nullable, so both views are present on every successful binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentTimeClockAdvancedScheduleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView advancedScheduleRecyclerView;

  @NonNull
  public final ProgressBar scheduleProgressBar;

  private FragmentTimeClockAdvancedScheduleBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView advancedScheduleRecyclerView,
      @NonNull ProgressBar scheduleProgressBar) {
    this.rootView = rootView;
    this.advancedScheduleRecyclerView = advancedScheduleRecyclerView;
    this.scheduleProgressBar = scheduleProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeClockAdvancedScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeClockAdvancedScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, with the parent used only for LayoutParams; attachToParent true then
    // calls addView, so the parent must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_time_clock_advanced_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeClockAdvancedScheduleBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    // id tracks the lookup in progress. If the progress bar is missing, id is left at
    // schedule_progress_bar after the recycler lookup succeeds, and that name goes into the
    // message.
    missingId: {
      id = R.id.advanced_schedule_recycler_view;
      RecyclerView advancedScheduleRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (advancedScheduleRecyclerView == null) {
        break missingId;
      }

      id = R.id.schedule_progress_bar;
      ProgressBar scheduleProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scheduleProgressBar == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root is not a FrameLayout, after both lookups
      // succeed.
      return new FragmentTimeClockAdvancedScheduleBinding((FrameLayout) rootView,
          advancedScheduleRecyclerView, scheduleProgressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
