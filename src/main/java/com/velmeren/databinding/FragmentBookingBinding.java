/*
 * Binds the fragment_booking layout, a RelativeLayout root, to typed fields for its navigation
 * bar, week and date controls, refresh indicator, calendar and form containers, badges, waitlist
 * and action buttons. inflate builds the view tree and passes its root to bind, which resolves
 * every child by id and builds the holder through the private constructor. Twenty lookups are
 * required and abort binding on the first miss, while six view-mode and info controls are optional
 * and stored as null when the inflated layout lacks them. Code reading those six fields must
 * null-check each one on its own.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentBookingBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a RelativeLayout, so callers get the concrete type without
   * a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton addBookingFab;

  @NonNull
  public final MaterialGlyphButton apptsApprovalRequiredButton;

  @NonNull
  public final TextView apptsApprovalRequiredTextView;

  /**
   * Null whenever the inflated layout has no board_view_mode_button; bind never fails because of
   * its absence.
   */
  @Nullable
  public final FA6GlyphView boardViewModeButton;

  @NonNull
  public final FrameLayout bookingCalendarContainer;

  @NonNull
  public final FrameLayout bookingFormContainer;

  /**
   * Null when calendar_view_mode_button is absent; unlike the required buttons it is not checked
   * in bind.
   */
  @Nullable
  public final MaterialGlyphButton calendarViewModeButton;

  @NonNull
  public final MaterialGlyphButton checkOutButton;

  @NonNull
  public final TextView checkoutBadgeTextView;

  @NonNull
  public final AppCompatButton dateCalendarButton;

  @NonNull
  public final SegmentedControlFormItem dateRangeItem;

  @NonNull
  public final TextView emptyTextView;

  /**
   * Optional: holds null if the layout has no info_button, so listeners must be set behind a null
   * check.
   */
  @Nullable
  public final MaterialGlyphButton infoButton;

  /**
   * Null when list_view_mode_button is missing from the inflated layout.
   */
  @Nullable
  public final MaterialGlyphButton listViewModeButton;

  @NonNull
  public final RelativeLayout navBarContainer;

  @NonNull
  public final MaterialGlyphButton nextWeekButton;

  @NonNull
  public final MaterialGlyphButton previousWeekButton;

  @NonNull
  public final MaterialGlyphButton refreshButton;

  @NonNull
  public final FrameLayout refreshLayout;

  @NonNull
  public final ProgressBar refreshProgressBar;

  @NonNull
  public final MaterialGlyphButton settingsButton;

  @NonNull
  public final AppCompatButton todayButton;

  @NonNull
  public final FrameLayout todayButtonContainer;

  /**
   * Null whenever view_mode_buttons_container is absent; bind checks each optional view on its
   * own, so a present container does not imply the view-mode buttons are present.
   */
  @Nullable
  public final FrameLayout viewModeButtonsContainer;

  /**
   * Null when view_mode_buttons_layout is absent, independently of the other optional fields.
   */
  @Nullable
  public final LinearLayout viewModeButtonsLayout;

  @NonNull
  public final AppCompatButton waitlistButton;

  /**
   * Private, so every instance comes from bind, which has already confirmed the twenty non-null
   * arguments; the six nullable ones are stored as found, null included.
   */
  private FragmentBookingBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton addBookingFab,
      @NonNull MaterialGlyphButton apptsApprovalRequiredButton,
      @NonNull TextView apptsApprovalRequiredTextView, @Nullable FA6GlyphView boardViewModeButton,
      @NonNull FrameLayout bookingCalendarContainer, @NonNull FrameLayout bookingFormContainer,
      @Nullable MaterialGlyphButton calendarViewModeButton,
      @NonNull MaterialGlyphButton checkOutButton, @NonNull TextView checkoutBadgeTextView,
      @NonNull AppCompatButton dateCalendarButton,
      @NonNull SegmentedControlFormItem dateRangeItem, @NonNull TextView emptyTextView,
      @Nullable MaterialGlyphButton infoButton, @Nullable MaterialGlyphButton listViewModeButton,
      @NonNull RelativeLayout navBarContainer, @NonNull MaterialGlyphButton nextWeekButton,
      @NonNull MaterialGlyphButton previousWeekButton, @NonNull MaterialGlyphButton refreshButton,
      @NonNull FrameLayout refreshLayout, @NonNull ProgressBar refreshProgressBar,
      @NonNull MaterialGlyphButton settingsButton, @NonNull AppCompatButton todayButton,
      @NonNull FrameLayout todayButtonContainer,
      @Nullable FrameLayout viewModeButtonsContainer,
      @Nullable LinearLayout viewModeButtonsLayout, @NonNull AppCompatButton waitlistButton) {
    this.rootView = rootView;
    this.addBookingFab = addBookingFab;
    this.apptsApprovalRequiredButton = apptsApprovalRequiredButton;
    this.apptsApprovalRequiredTextView = apptsApprovalRequiredTextView;
    this.boardViewModeButton = boardViewModeButton;
    this.bookingCalendarContainer = bookingCalendarContainer;
    this.bookingFormContainer = bookingFormContainer;
    this.calendarViewModeButton = calendarViewModeButton;
    this.checkOutButton = checkOutButton;
    this.checkoutBadgeTextView = checkoutBadgeTextView;
    this.dateCalendarButton = dateCalendarButton;
    this.dateRangeItem = dateRangeItem;
    this.emptyTextView = emptyTextView;
    this.infoButton = infoButton;
    this.listViewModeButton = listViewModeButton;
    this.navBarContainer = navBarContainer;
    this.nextWeekButton = nextWeekButton;
    this.previousWeekButton = previousWeekButton;
    this.refreshButton = refreshButton;
    this.refreshLayout = refreshLayout;
    this.refreshProgressBar = refreshProgressBar;
    this.settingsButton = settingsButton;
    this.todayButton = todayButton;
    this.todayButtonContainer = todayButtonContainer;
    this.viewModeButtonsContainer = viewModeButtonsContainer;
    this.viewModeButtonsLayout = viewModeButtonsLayout;
    this.waitlistButton = waitlistButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Gives no parent, so the root has no parent layout params until the caller attaches it
   * somewhere.
   */
  @NonNull
  public static FragmentBookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's own root, which bind needs; with
    // true, inflate would return parent. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_booking, parent, false);
    // attachToParent true needs a non-null parent, since addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingBinding bind(@NonNull View rootView) {
    // Looks up each child view in turn; optional ones may be absent, the first missing
    // required one is reported by its id.
    int id;
    // The label lets every required check leave by break, skipping the constructor and falling
    // through to the exception.
    missingId: {
      id = R.id.add_booking_fab;
      FloatingActionButton addBookingFab = ViewBindings.findChildViewById(rootView, id);
      if (addBookingFab == null) {
        break missingId;
      }

      id = R.id.appts_approval_required_button;
      MaterialGlyphButton apptsApprovalRequiredButton = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredButton == null) {
        break missingId;
      }

      id = R.id.appts_approval_required_text_view;
      TextView apptsApprovalRequiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredTextView == null) {
        break missingId;
      }

      // Optional lookup: it neither assigns id nor breaks, so a null result is kept, and each
      // later break must follow its own id assignment for the message to name the right view.
      FA6GlyphView boardViewModeButton = ViewBindings.findChildViewById(rootView,
          R.id.board_view_mode_button);

      id = R.id.booking_calendar_container;
      FrameLayout bookingCalendarContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingCalendarContainer == null) {
        break missingId;
      }

      id = R.id.booking_form_container;
      FrameLayout bookingFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingFormContainer == null) {
        break missingId;
      }

      // Optional like the board button; null is passed straight into the constructor.
      MaterialGlyphButton calendarViewModeButton = ViewBindings.findChildViewById(rootView,
          R.id.calendar_view_mode_button);

      id = R.id.check_out_button;
      MaterialGlyphButton checkOutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutButton == null) {
        break missingId;
      }

      id = R.id.checkout_badge_text_view;
      TextView checkoutBadgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (checkoutBadgeTextView == null) {
        break missingId;
      }

      id = R.id.date_calendar_button;
      AppCompatButton dateCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (dateCalendarButton == null) {
        break missingId;
      }

      id = R.id.date_range_item;
      SegmentedControlFormItem dateRangeItem = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeItem == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      // Absence of info_button leaves infoButton null without stopping the binding.
      MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, R.id.info_button);

      // Optional; a missing list_view_mode_button yields null.
      MaterialGlyphButton listViewModeButton = ViewBindings.findChildViewById(rootView,
          R.id.list_view_mode_button);

      id = R.id.nav_bar_container;
      RelativeLayout navBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (navBarContainer == null) {
        break missingId;
      }

      id = R.id.next_week_button;
      MaterialGlyphButton nextWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (nextWeekButton == null) {
        break missingId;
      }

      id = R.id.previous_week_button;
      MaterialGlyphButton previousWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (previousWeekButton == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      MaterialGlyphButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      FrameLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.refresh_progress_bar;
      ProgressBar refreshProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (refreshProgressBar == null) {
        break missingId;
      }

      id = R.id.settings_button;
      MaterialGlyphButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.today_button;
      AppCompatButton todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.today_button_container;
      FrameLayout todayButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (todayButtonContainer == null) {
        break missingId;
      }

      // Both view-mode layout lookups are optional and checked separately; either may be null
      // while the other is set.
      FrameLayout viewModeButtonsContainer = ViewBindings.findChildViewById(rootView,
          R.id.view_mode_buttons_container);

      LinearLayout viewModeButtonsLayout = ViewBindings.findChildViewById(rootView,
          R.id.view_mode_buttons_layout);

      // Last required check; passing it means all twenty required views were found, and the
      // constructor below is the only way out of the block other than break.
      id = R.id.waitlist_button;
      AppCompatButton waitlistButton = ViewBindings.findChildViewById(rootView, id);
      if (waitlistButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly; neighbours share
      // types such as MaterialGlyphButton, FrameLayout, AppCompatButton and TextView, so a swap
      // would still compile but store the wrong view in a field.
      return new FragmentBookingBinding((RelativeLayout) rootView, addBookingFab,
          apptsApprovalRequiredButton, apptsApprovalRequiredTextView, boardViewModeButton,
          bookingCalendarContainer, bookingFormContainer, calendarViewModeButton, checkOutButton,
          checkoutBadgeTextView, dateCalendarButton, dateRangeItem, emptyTextView, infoButton,
          listViewModeButton, navBarContainer, nextWeekButton, previousWeekButton, refreshButton,
          refreshLayout, refreshProgressBar, settingsButton, todayButton, todayButtonContainer,
          viewModeButtonsContainer, viewModeButtonsLayout, waitlistButton);
    }
    // Only the first missing required view is named: with both check_out_button and
    // waitlist_button absent, the break after check_out_button fires first, so fixing it can
    // expose waitlist_button on the next run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
