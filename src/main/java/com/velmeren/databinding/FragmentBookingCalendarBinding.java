/*
 * Gives typed field access to the views of the booking calendar layout, including a WeekView from
 * an external library and the app's own navigation and label controls. Inflation always ends in
 * bind, which looks up the seven required children in a fixed order. It constructs the binding
 * only if every one is present and otherwise throws a NullPointerException naming the first
 * missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alamkanak.weekview.WeekView;
import com.velmeren.R;
import com.velmeren.UI.Modules.Booking.Boarding.BoardingView;
import com.velmeren.UI.Shared.Controls.IconLabelView;

public final class FragmentBookingCalendarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BoardingView boardingView;

  @NonNull
  public final TextView employeeNameTextView;

  /**
   * A RelativeLayout like the root, but a separate child found by ID rather than the root itself.
   */
  @NonNull
  public final RelativeLayout employeeNavLayout;

  /**
   * Bound from the ID next_nav_vew; the lookup in bind uses that exact resource name.
   */
  @NonNull
  public final IconLabelView nextNavVew;

  @NonNull
  public final IconLabelView prevNavView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WeekView weekView;

  private FragmentBookingCalendarBinding(@NonNull RelativeLayout rootView,
      @NonNull BoardingView boardingView, @NonNull TextView employeeNameTextView,
      @NonNull RelativeLayout employeeNavLayout, @NonNull IconLabelView nextNavVew,
      @NonNull IconLabelView prevNavView, @NonNull ProgressBar progressBar,
      @NonNull WeekView weekView) {
    this.rootView = rootView;
    this.boardingView = boardingView;
    this.employeeNameTextView = employeeNameTextView;
    this.employeeNavLayout = employeeNavLayout;
    this.nextNavVew = nextNavVew;
    this.prevNavView = prevNavView;
    this.progressBar = progressBar;
    this.weekView = weekView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater use the parent for the root's
    // layout parameters while leaving attachment to addView below.
    View root = inflater.inflate(R.layout.fragment_booking_calendar, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; with a null parent this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingCalendarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Lookups run in field order; the first null result breaks out of the block with id naming it,
    // so later views are never checked.
    missingId: {
      id = R.id.boarding_view;
      BoardingView boardingView = ViewBindings.findChildViewById(rootView, id);
      if (boardingView == null) {
        break missingId;
      }

      id = R.id.employee_name_text_view;
      TextView employeeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeNameTextView == null) {
        break missingId;
      }

      id = R.id.employee_nav_layout;
      RelativeLayout employeeNavLayout = ViewBindings.findChildViewById(rootView, id);
      if (employeeNavLayout == null) {
        break missingId;
      }

      id = R.id.next_nav_vew;
      IconLabelView nextNavVew = ViewBindings.findChildViewById(rootView, id);
      if (nextNavVew == null) {
        break missingId;
      }

      id = R.id.prev_nav_view;
      IconLabelView prevNavView = ViewBindings.findChildViewById(rootView, id);
      if (prevNavView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.week_view;
      WeekView weekView = ViewBindings.findChildViewById(rootView, id);
      if (weekView == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned views; the root itself is cast, not looked
      // up, and must be a RelativeLayout.
      return new FragmentBookingCalendarBinding((RelativeLayout) rootView, boardingView,
          employeeNameTextView, employeeNavLayout, nextNavVew, prevNavView, progressBar, weekView);
    }
    // getResourceName gives the full package, type and entry name of the failed ID, for example
    // the entry week_view when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
