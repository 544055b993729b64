/*
 * Binds the views of the fragment_boarding_info layout to typed final fields, so callers reach its
 * 51 buttons, text views, lists and containers without their own findViewById calls. Both inflate
 * overloads inflate the layout, attach it to a parent only when asked, and pass the root to bind.
 * bind looks up each required id in a fixed order and constructs the binding only when every
 * lookup found a view, so no instance ever holds a null field. The first missing view stops the
 * lookups and raises a NullPointerException naming that id. The root must be a LinearLayout, and
 * getRoot returns it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.joanzapata.iconify.widget.IconButton;

public final class FragmentBoardingInfoBinding implements ViewBinding {
  /**
   * The inflated layout's top view, kept so getRoot can hand it back; it is the view passed to
   * bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and is assigned only by the private constructor, which only
   * bind calls after its null checks, so each one refers to the same non-null view for the life of
   * this binding.
   */
  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final AppCompatButton addAddonButton;

  @NonNull
  public final AppCompatButton addAppointmentButton;

  @NonNull
  public final FloatingActionButton addLogFab;

  @NonNull
  public final AppCompatButton addNoteButton;

  @NonNull
  public final LinearLayout alertsContainer;

  @NonNull
  public final LinearLayout alertsLayout;

  @NonNull
  public final ProgressBar alertsProgress;

  @NonNull
  public final TextView apptInfoTextView;

  @NonNull
  public final TextView bookedByTextView;

  @NonNull
  public final TextView bookedByTitleTextView;

  @NonNull
  public final MaterialGlyphView bookingStatusMaterialIcon;

  @NonNull
  public final TextView bookingStatusTextView;

  @NonNull
  public final RelativeLayout buttonsContainerLayout;

  @NonNull
  public final AppCompatButton cancelReasonButton;

  @NonNull
  public final AppCompatButton checkInButton;

  @NonNull
  public final AppCompatButton checkOutEarlyButton;

  @NonNull
  public final AppCompatButton checkOutNowButton;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final ImageTextPlaceholderView customerIcon;

  @NonNull
  public final LinearLayout customerInfoLayout;

  @NonNull
  public final AppCompatButton customerNameButton;

  @NonNull
  public final AppCompatButton customerNotesButton;

  @NonNull
  public final TextView datetimeTextView;

  @NonNull
  public final TextView depositTextView;

  @NonNull
  public final TextView emptyLogsTextView;

  @NonNull
  public final TextView familyAlertTextView;

  @NonNull
  public final TextView familyAlertTitleTextView;

  @NonNull
  public final ChipGroup filterGroup;

  @NonNull
  public final FontAwesomeGlyphView filterIcon;

  @NonNull
  public final FrameLayout leftButtonContainer;

  @NonNull
  public final TextView logFilterItem;

  @NonNull
  public final TextView logTitleTextView;

  @NonNull
  public final RecyclerView logsTableRecyclerView;

  @NonNull
  public final TextView notesAlertTextView;

  @NonNull
  public final AppCompatButton notifyParentButton;

  @NonNull
  public final AppCompatButton parentCustomerNameButton;

  @NonNull
  public final LinearLayout parentIconsLayout;

  @NonNull
  public final LinearLayout parentInfoContainer;

  @NonNull
  public final IconButton refreshButton;

  @NonNull
  public final AppCompatButton resumeCheckoutButton;

  @NonNull
  public final FrameLayout rightButtonContainer;

  @NonNull
  public final AppCompatButton sendMessageParentButton;

  @NonNull
  public final RecyclerView serviceTableRecyclerView;

  @NonNull
  public final TextView subcontactTextView;

  @NonNull
  public final TextView titleTotalPriceTextView;

  @NonNull
  public final LinearLayout totalAndDepositLayout;

  @NonNull
  public final TextView totalPriceTextView;

  @NonNull
  public final AppCompatButton waiverButton;

  @NonNull
  public final FontAwesomeGlyphView waiverIcon;

  @NonNull
  public final LinearLayout waiverLayout;

  /**
   * Private, so bind is the only way to obtain an instance. Parameter order must match the
   * argument order in bind's return statement exactly. Fifteen parameters are AppCompatButton and
   * fifteen are TextView, so swapping two of the same type would still compile and silently bind a
   * field to the wrong view.
   */
  private FragmentBoardingInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull AppCompatButton addAddonButton,
      @NonNull AppCompatButton addAppointmentButton, @NonNull FloatingActionButton addLogFab,
      @NonNull AppCompatButton addNoteButton, @NonNull LinearLayout alertsContainer,
      @NonNull LinearLayout alertsLayout, @NonNull ProgressBar alertsProgress,
      @NonNull TextView apptInfoTextView, @NonNull TextView bookedByTextView,
      @NonNull TextView bookedByTitleTextView,
      @NonNull MaterialGlyphView bookingStatusMaterialIcon, @NonNull TextView bookingStatusTextView,
      @NonNull RelativeLayout buttonsContainerLayout, @NonNull AppCompatButton cancelReasonButton,
      @NonNull AppCompatButton checkInButton, @NonNull AppCompatButton checkOutEarlyButton,
      @NonNull AppCompatButton checkOutNowButton, @NonNull LinearLayout customIconsLayout,
      @NonNull ImageTextPlaceholderView customerIcon, @NonNull LinearLayout customerInfoLayout,
      @NonNull AppCompatButton customerNameButton, @NonNull AppCompatButton customerNotesButton,
      @NonNull TextView datetimeTextView, @NonNull TextView depositTextView,
      @NonNull TextView emptyLogsTextView, @NonNull TextView familyAlertTextView,
      @NonNull TextView familyAlertTitleTextView, @NonNull ChipGroup filterGroup,
      @NonNull FontAwesomeGlyphView filterIcon, @NonNull FrameLayout leftButtonContainer,
      @NonNull TextView logFilterItem, @NonNull TextView logTitleTextView,
      @NonNull RecyclerView logsTableRecyclerView, @NonNull TextView notesAlertTextView,
      @NonNull AppCompatButton notifyParentButton,
      @NonNull AppCompatButton parentCustomerNameButton,
      @NonNull LinearLayout parentIconsLayout, @NonNull LinearLayout parentInfoContainer,
      @NonNull IconButton refreshButton, @NonNull AppCompatButton resumeCheckoutButton,
      @NonNull FrameLayout rightButtonContainer,
      @NonNull AppCompatButton sendMessageParentButton,
      @NonNull RecyclerView serviceTableRecyclerView, @NonNull TextView subcontactTextView,
      @NonNull TextView titleTotalPriceTextView, @NonNull LinearLayout totalAndDepositLayout,
      @NonNull TextView totalPriceTextView, @NonNull AppCompatButton waiverButton,
      @NonNull FontAwesomeGlyphView waiverIcon, @NonNull LinearLayout waiverLayout) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind having
    // rejected every null before calling here.
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.addAddonButton = addAddonButton;
    this.addAppointmentButton = addAppointmentButton;
    this.addLogFab = addLogFab;
    this.addNoteButton = addNoteButton;
    this.alertsContainer = alertsContainer;
    this.alertsLayout = alertsLayout;
    this.alertsProgress = alertsProgress;
    this.apptInfoTextView = apptInfoTextView;
    this.bookedByTextView = bookedByTextView;
    this.bookedByTitleTextView = bookedByTitleTextView;
    this.bookingStatusMaterialIcon = bookingStatusMaterialIcon;
    this.bookingStatusTextView = bookingStatusTextView;
    this.buttonsContainerLayout = buttonsContainerLayout;
    this.cancelReasonButton = cancelReasonButton;
    this.checkInButton = checkInButton;
    this.checkOutEarlyButton = checkOutEarlyButton;
    this.checkOutNowButton = checkOutNowButton;
    this.customIconsLayout = customIconsLayout;
    this.customerIcon = customerIcon;
    this.customerInfoLayout = customerInfoLayout;
    this.customerNameButton = customerNameButton;
    this.customerNotesButton = customerNotesButton;
    this.datetimeTextView = datetimeTextView;
    this.depositTextView = depositTextView;
    this.emptyLogsTextView = emptyLogsTextView;
    this.familyAlertTextView = familyAlertTextView;
    this.familyAlertTitleTextView = familyAlertTitleTextView;
    this.filterGroup = filterGroup;
    this.filterIcon = filterIcon;
    this.leftButtonContainer = leftButtonContainer;
    this.logFilterItem = logFilterItem;
    this.logTitleTextView = logTitleTextView;
    this.logsTableRecyclerView = logsTableRecyclerView;
    this.notesAlertTextView = notesAlertTextView;
    this.notifyParentButton = notifyParentButton;
    this.parentCustomerNameButton = parentCustomerNameButton;
    this.parentIconsLayout = parentIconsLayout;
    this.parentInfoContainer = parentInfoContainer;
    this.refreshButton = refreshButton;
    this.resumeCheckoutButton = resumeCheckoutButton;
    this.rightButtonContainer = rightButtonContainer;
    this.sendMessageParentButton = sendMessageParentButton;
    this.serviceTableRecyclerView = serviceTableRecyclerView;
    this.subcontactTextView = subcontactTextView;
    this.titleTotalPriceTextView = titleTotalPriceTextView;
    this.totalAndDepositLayout = totalAndDepositLayout;
    this.totalPriceTextView = totalPriceTextView;
    this.waiverButton = waiverButton;
    this.waiverIcon = waiverIcon;
    this.waiverLayout = waiverLayout;
  }

  /**
   * Narrows the return type from View to LinearLayout, so callers can use LinearLayout methods on
   * the root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root therefore gets no layout params from a
   * container; this suits a fragment that returns the root from onCreateView, or a caller that
   * adds it to a container itself.
   */
  @NonNull
  public static FragmentBoardingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false; with true and null, parent.addView
   * throws a NullPointerException.
   */
  @NonNull
  public static FragmentBoardingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but false lets the inflater build layout params from the parent's type
    // without attaching the view. The next step does any attaching explicitly, after inflation has
    // finished.
    View root = inflater.inflate(R.layout.fragment_boarding_info, parent, false);
    // When attachToParent is true the root is appended as the parent's last child. This happens
    // before bind, so if bind then throws for a missing view, the inflated layout stays attached
    // to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup share the same path as binding an existing view, so any layout mismatch
    // fails the same way from either entry point.
    return bind(root);
  }

  /**
   * Accepts a root view that was already inflated elsewhere, as long as it carries every required
   * id. Each lookup goes through ViewBindings.findChildViewById, which searches below the root
   * rather than matching the root itself. If a view has the expected id but a different class, the
   * assignment to the typed local throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static FragmentBoardingInfoBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed and can be turned into a name for the error message.
    int id;
    // The labeled block lets each failed check jump straight to the error path with a single
    // break, with no flags or nested ifs. The only normal exit from the block is the return at its
    // end.
    missingId: {
      // Lookups run in field order, and the first null ends them all. For example, a layout that
      // has the first fifteen views but lacks check_in_button passes 15 checks and breaks at the
      // sixteenth. The error then names check_in_button even if later views are also missing.
      id = R.id.accept_button;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.add_addon_button;
      AppCompatButton addAddonButton = ViewBindings.findChildViewById(rootView, id);
      if (addAddonButton == null) {
        break missingId;
      }

      id = R.id.add_appointment_button;
      AppCompatButton addAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (addAppointmentButton == null) {
        break missingId;
      }

      id = R.id.add_log_fab;
      FloatingActionButton addLogFab = ViewBindings.findChildViewById(rootView, id);
      if (addLogFab == null) {
        break missingId;
      }

      id = R.id.add_note_button;
      AppCompatButton addNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addNoteButton == null) {
        break missingId;
      }

      id = R.id.alerts_container;
      LinearLayout alertsContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertsContainer == null) {
        break missingId;
      }

      id = R.id.alerts_layout;
      LinearLayout alertsLayout = ViewBindings.findChildViewById(rootView, id);
      if (alertsLayout == null) {
        break missingId;
      }

      id = R.id.alerts_progress;
      ProgressBar alertsProgress = ViewBindings.findChildViewById(rootView, id);
      if (alertsProgress == null) {
        break missingId;
      }

      id = R.id.appt_info_text_view;
      TextView apptInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (apptInfoTextView == null) {
        break missingId;
      }

      id = R.id.booked_by_text_view;
      TextView bookedByTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookedByTextView == null) {
        break missingId;
      }

      id = R.id.booked_by_title_text_view;
      TextView bookedByTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookedByTitleTextView == null) {
        break missingId;
      }

      // Custom view classes are matched the same way as platform widgets; only the declared type
      // of the local differs.
      id = R.id.booking_status_material_icon;
      MaterialGlyphView bookingStatusMaterialIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusMaterialIcon == null) {
        break missingId;
      }

      id = R.id.booking_status_text_view;
      TextView bookingStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusTextView == null) {
        break missingId;
      }

      id = R.id.buttons_container_layout;
      RelativeLayout buttonsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainerLayout == null) {
        break missingId;
      }

      id = R.id.cancel_reason_button;
      AppCompatButton cancelReasonButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelReasonButton == null) {
        break missingId;
      }

      id = R.id.check_in_button;
      AppCompatButton checkInButton = ViewBindings.findChildViewById(rootView, id);
      if (checkInButton == null) {
        break missingId;
      }

      id = R.id.check_out_early_button;
      AppCompatButton checkOutEarlyButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutEarlyButton == null) {
        break missingId;
      }

      id = R.id.check_out_now_button;
      AppCompatButton checkOutNowButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutNowButton == null) {
        break missingId;
      }

      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.customer_icon;
      ImageTextPlaceholderView customerIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerIcon == null) {
        break missingId;
      }

      id = R.id.customer_info_layout;
      LinearLayout customerInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoLayout == null) {
        break missingId;
      }

      id = R.id.customer_name_button;
      AppCompatButton customerNameButton = ViewBindings.findChildViewById(rootView, id);
      if (customerNameButton == null) {
        break missingId;
      }

      id = R.id.customer_notes_button;
      AppCompatButton customerNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (customerNotesButton == null) {
        break missingId;
      }

      id = R.id.datetime_text_view;
      TextView datetimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (datetimeTextView == null) {
        break missingId;
      }

      id = R.id.deposit_text_view;
      TextView depositTextView = ViewBindings.findChildViewById(rootView, id);
      if (depositTextView == null) {
        break missingId;
      }

      id = R.id.empty_logs_text_view;
      TextView emptyLogsTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyLogsTextView == null) {
        break missingId;
      }

      id = R.id.family_alert_text_view;
      TextView familyAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (familyAlertTextView == null) {
        break missingId;
      }

      id = R.id.family_alert_title_text_view;
      TextView familyAlertTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (familyAlertTitleTextView == null) {
        break missingId;
      }

      // A ChipGroup is found like any other view; chips inside it are not looked up or bound here.
      id = R.id.filter_group;
      ChipGroup filterGroup = ViewBindings.findChildViewById(rootView, id);
      if (filterGroup == null) {
        break missingId;
      }

      id = R.id.filter_icon;
      FontAwesomeGlyphView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      id = R.id.left_button_container;
      FrameLayout leftButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonContainer == null) {
        break missingId;
      }

      id = R.id.log_filter_item;
      TextView logFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (logFilterItem == null) {
        break missingId;
      }

      id = R.id.log_title_text_view;
      TextView logTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (logTitleTextView == null) {
        break missingId;
      }

      // Only the RecyclerView itself is bound; adapters and layout managers have to be set by the
      // code that uses this binding.
      id = R.id.logs_table_recycler_view;
      RecyclerView logsTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logsTableRecyclerView == null) {
        break missingId;
      }

      id = R.id.notes_alert_text_view;
      TextView notesAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesAlertTextView == null) {
        break missingId;
      }

      id = R.id.notify_parent_button;
      AppCompatButton notifyParentButton = ViewBindings.findChildViewById(rootView, id);
      if (notifyParentButton == null) {
        break missingId;
      }

      id = R.id.parent_customer_name_button;
      AppCompatButton parentCustomerNameButton = ViewBindings.findChildViewById(rootView, id);
      if (parentCustomerNameButton == null) {
        break missingId;
      }

      id = R.id.parent_icons_layout;
      LinearLayout parentIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentIconsLayout == null) {
        break missingId;
      }

      id = R.id.parent_info_container;
      LinearLayout parentInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (parentInfoContainer == null) {
        break missingId;
      }

      // IconButton comes from an icon library but needs nothing special here: it is an ordinary
      // view found by id.
      id = R.id.refresh_button;
      IconButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.resume_checkout_button;
      AppCompatButton resumeCheckoutButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeCheckoutButton == null) {
        break missingId;
      }

      id = R.id.right_button_container;
      FrameLayout rightButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonContainer == null) {
        break missingId;
      }

      id = R.id.send_message_parent_button;
      AppCompatButton sendMessageParentButton = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageParentButton == null) {
        break missingId;
      }

      id = R.id.service_table_recycler_view;
      RecyclerView serviceTableRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTableRecyclerView == null) {
        break missingId;
      }

      id = R.id.subcontact_text_view;
      TextView subcontactTextView = ViewBindings.findChildViewById(rootView, id);
      if (subcontactTextView == null) {
        break missingId;
      }

      id = R.id.title_total_price_text_view;
      TextView titleTotalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTotalPriceTextView == null) {
        break missingId;
      }

      id = R.id.total_and_deposit_layout;
      LinearLayout totalAndDepositLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalAndDepositLayout == null) {
        break missingId;
      }

      id = R.id.total_price_text_view;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      id = R.id.waiver_button;
      AppCompatButton waiverButton = ViewBindings.findChildViewById(rootView, id);
      if (waiverButton == null) {
        break missingId;
      }

      id = R.id.waiver_icon;
      FontAwesomeGlyphView waiverIcon = ViewBindings.findChildViewById(rootView, id);
      if (waiverIcon == null) {
        break missingId;
      }

      // This is the last check. Reaching the line after it means all 51 locals are non-null.
      id = R.id.waiver_layout;
      LinearLayout waiverLayout = ViewBindings.findChildViewById(rootView, id);
      if (waiverLayout == null) {
        break missingId;
      }

      // The cast happens only after every lookup succeeded. A root of another view type therefore
      // fails here with ClassCastException and not with the missing-view message.
      return new FragmentBoardingInfoBinding((LinearLayout) rootView, acceptButton, addAddonButton,
          addAppointmentButton, addLogFab, addNoteButton, alertsContainer, alertsLayout,
          alertsProgress, apptInfoTextView, bookedByTextView, bookedByTitleTextView,
          bookingStatusMaterialIcon, bookingStatusTextView, buttonsContainerLayout,
          cancelReasonButton, checkInButton, checkOutEarlyButton, checkOutNowButton,
          customIconsLayout, customerIcon, customerInfoLayout, customerNameButton,
          customerNotesButton, datetimeTextView, depositTextView, emptyLogsTextView,
          familyAlertTextView, familyAlertTitleTextView, filterGroup, filterIcon, leftButtonContainer,
          logFilterItem, logTitleTextView, logsTableRecyclerView, notesAlertTextView,
          notifyParentButton, parentCustomerNameButton, parentIconsLayout, parentInfoContainer,
          refreshButton, resumeCheckoutButton, rightButtonContainer, sendMessageParentButton,
          serviceTableRecyclerView, subcontactTextView, titleTotalPriceTextView,
          totalAndDepositLayout, totalPriceTextView, waiverButton, waiverIcon, waiverLayout);
    }
    // Reached only by a break, so id holds the R.id value assigned just before the failed lookup.
    // getResourceName yields the package:type/entry form, e.g. "com.velmeren:id/waiver_layout"
    // when waiver_layout is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException rather than a custom type. A caller that wants to
    // recover from a layout mismatch must catch that type, and the message carries only the first
    // missing name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
