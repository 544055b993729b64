/*
 * Gives typed access to the booking features settings screen, a scrolling form made mostly of
 * switch items plus option, number-input and text items. The inflate overloads produce the root
 * view and delegate to bind. bind looks up twenty-three children by ID in alphabetical order of
 * their IDs and constructs the binding only when every lookup succeeds. The root ScrollView is
 * stored twice, as the private root and as the public scrollContainer field, because the scroll
 * container is the layout's root rather than one of its children. A missing child makes bind throw
 * a NullPointerException naming the alphabetically first absent ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentBookingFeaturesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchFormItem adjustBookingOnServiceStart;

  @NonNull
  public final SwitchFormItem alertsOnlyCurrentLocationItem;

  @NonNull
  public final SwitchFormItem boardModeItem;

  @NonNull
  public final SwitchFormItem checkoutNowItem;

  @NonNull
  public final TextViewFormItem customizeRebookFrequencyLayout;

  @NonNull
  public final SwitchFormItem enableTooltipItem;

  @NonNull
  public final OptionFormItem familyBookingStatusItem;

  /**
   * Found by its own ID beneath the scroll view, so it is a separate view from the root.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final NumberInputFormItem limitApptsForPrint;

  @NonNull
  public final SwitchFormItem notesReviewItem;

  @NonNull
  public final SwitchFormItem onlineBookingAudibleSound;

  @NonNull
  public final SwitchFormItem onlyForHigherPriceFromPreviousItem;

  @NonNull
  public final SwitchFormItem onlyForLongerTimeFromPreviousItem;

  @NonNull
  public final SwitchFormItem priceFromPreviousItem;

  @NonNull
  public final OptionFormItem printForServiceProvidersItem;

  @NonNull
  public final SwitchFormItem printIncludeAlertsForCustomerItem;

  @NonNull
  public final SwitchFormItem printIncludeAlertsForMerchantItem;

  @NonNull
  public final SwitchFormItem printIncludeBookingNotesItem;

  @NonNull
  public final SwitchFormItem quickActionItem;

  /**
   * Not found by ID: bind takes it by casting rootView, so it is always the same object getRoot
   * returns.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final SwitchFormItem serviceProviderMatchRequiredItem;

  @NonNull
  public final SwitchFormItem showApptsStatisticItem;

  @NonNull
  public final SwitchFormItem timeFromPreviousItem;

  @NonNull
  public final SwitchFormItem timeSlotItem;

  /**
   * Twenty-four views follow the root, eighteen of them SwitchFormItem. Because so many share a
   * type, swapping two arguments at the call in bind would still compile but wire views to the
   * wrong fields, so the order here and there must stay matched.
   */
  private FragmentBookingFeaturesBinding(@NonNull ScrollView rootView,
      @NonNull SwitchFormItem adjustBookingOnServiceStart,
      @NonNull SwitchFormItem alertsOnlyCurrentLocationItem, @NonNull SwitchFormItem boardModeItem,
      @NonNull SwitchFormItem checkoutNowItem,
      @NonNull TextViewFormItem customizeRebookFrequencyLayout,
      @NonNull SwitchFormItem enableTooltipItem, @NonNull OptionFormItem familyBookingStatusItem,
      @NonNull Form form, @NonNull NumberInputFormItem limitApptsForPrint,
      @NonNull SwitchFormItem notesReviewItem,
      @NonNull SwitchFormItem onlineBookingAudibleSound,
      @NonNull SwitchFormItem onlyForHigherPriceFromPreviousItem,
      @NonNull SwitchFormItem onlyForLongerTimeFromPreviousItem,
      @NonNull SwitchFormItem priceFromPreviousItem,
      @NonNull OptionFormItem printForServiceProvidersItem,
      @NonNull SwitchFormItem printIncludeAlertsForCustomerItem,
      @NonNull SwitchFormItem printIncludeAlertsForMerchantItem,
      @NonNull SwitchFormItem printIncludeBookingNotesItem,
      @NonNull SwitchFormItem quickActionItem, @NonNull ScrollView scrollContainer,
      @NonNull SwitchFormItem serviceProviderMatchRequiredItem,
      @NonNull SwitchFormItem showApptsStatisticItem,
      @NonNull SwitchFormItem timeFromPreviousItem, @NonNull SwitchFormItem timeSlotItem) {
    this.rootView = rootView;
    this.adjustBookingOnServiceStart = adjustBookingOnServiceStart;
    this.alertsOnlyCurrentLocationItem = alertsOnlyCurrentLocationItem;
    this.boardModeItem = boardModeItem;
    this.checkoutNowItem = checkoutNowItem;
    this.customizeRebookFrequencyLayout = customizeRebookFrequencyLayout;
    this.enableTooltipItem = enableTooltipItem;
    this.familyBookingStatusItem = familyBookingStatusItem;
    this.form = form;
    this.limitApptsForPrint = limitApptsForPrint;
    this.notesReviewItem = notesReviewItem;
    this.onlineBookingAudibleSound = onlineBookingAudibleSound;
    this.onlyForHigherPriceFromPreviousItem = onlyForHigherPriceFromPreviousItem;
    this.onlyForLongerTimeFromPreviousItem = onlyForLongerTimeFromPreviousItem;
    this.priceFromPreviousItem = priceFromPreviousItem;
    this.printForServiceProvidersItem = printForServiceProvidersItem;
    this.printIncludeAlertsForCustomerItem = printIncludeAlertsForCustomerItem;
    this.printIncludeAlertsForMerchantItem = printIncludeAlertsForMerchantItem;
    this.printIncludeBookingNotesItem = printIncludeBookingNotesItem;
    this.quickActionItem = quickActionItem;
    this.scrollContainer = scrollContainer;
    this.serviceProviderMatchRequiredItem = serviceProviderMatchRequiredItem;
    this.showApptsStatisticItem = showApptsStatisticItem;
    this.timeFromPreviousItem = timeFromPreviousItem;
    this.timeSlotItem = timeSlotItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false whatever the flag, so a given parent only shapes the root's layout
    // parameters; the addView below does any attaching.
    View root = inflater.inflate(R.layout.fragment_booking_features, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException on this call before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingFeaturesBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its ID.
    int id;
    // Every check below either continues or breaks here; a break skips the return and falls to the
    // error path with id set to the failed lookup.
    missingId: {
      // IDs are checked in alphabetical order, so when several are missing only the alphabetically
      // first is reported, and fixing it may expose the next on the following run.
      id = R.id.adjust_booking_on_service_start;
      // Each lookup result is cast to the declared type on assignment, so a view of another class
      // under this ID throws ClassCastException rather than yielding null.
      SwitchFormItem adjustBookingOnServiceStart = ViewBindings.findChildViewById(rootView, id);
      if (adjustBookingOnServiceStart == null) {
        break missingId;
      }

      id = R.id.alerts_only_current_location_item;
      SwitchFormItem alertsOnlyCurrentLocationItem = ViewBindings.findChildViewById(rootView, id);
      if (alertsOnlyCurrentLocationItem == null) {
        break missingId;
      }

      id = R.id.board_mode_item;
      SwitchFormItem boardModeItem = ViewBindings.findChildViewById(rootView, id);
      if (boardModeItem == null) {
        break missingId;
      }

      id = R.id.checkout_now_item;
      SwitchFormItem checkoutNowItem = ViewBindings.findChildViewById(rootView, id);
      if (checkoutNowItem == null) {
        break missingId;
      }

      id = R.id.customize_rebook_frequency_layout;
      TextViewFormItem customizeRebookFrequencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (customizeRebookFrequencyLayout == null) {
        break missingId;
      }

      id = R.id.enable_tooltip_item;
      SwitchFormItem enableTooltipItem = ViewBindings.findChildViewById(rootView, id);
      if (enableTooltipItem == null) {
        break missingId;
      }

      id = R.id.family_booking_status_item;
      OptionFormItem familyBookingStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (familyBookingStatusItem == null) {
        break missingId;
      }

      id = R.id.form;
      // The form container is required like the items; its absence is reported under the ID form.
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.limit_appts_for_print;
      // A NumberInputFormItem, not a switch; it sits between the switch lookups only because of
      // the alphabetical order.
      NumberInputFormItem limitApptsForPrint = ViewBindings.findChildViewById(rootView, id);
      if (limitApptsForPrint == null) {
        break missingId;
      }

      id = R.id.notes_review_item;
      SwitchFormItem notesReviewItem = ViewBindings.findChildViewById(rootView, id);
      if (notesReviewItem == null) {
        break missingId;
      }

      id = R.id.online_booking_audible_sound;
      SwitchFormItem onlineBookingAudibleSound = ViewBindings.findChildViewById(rootView, id);
      if (onlineBookingAudibleSound == null) {
        break missingId;
      }

      id = R.id.only_for_higher_price_from_previous_item;
      SwitchFormItem onlyForHigherPriceFromPreviousItem = ViewBindings.findChildViewById(rootView, id);
      if (onlyForHigherPriceFromPreviousItem == null) {
        break missingId;
      }

      id = R.id.only_for_longer_time_from_previous_item;
      SwitchFormItem onlyForLongerTimeFromPreviousItem = ViewBindings.findChildViewById(rootView, id);
      if (onlyForLongerTimeFromPreviousItem == null) {
        break missingId;
      }

      id = R.id.price_from_previous_item;
      SwitchFormItem priceFromPreviousItem = ViewBindings.findChildViewById(rootView, id);
      if (priceFromPreviousItem == null) {
        break missingId;
      }

      id = R.id.print_for_service_providers_item;
      // One of the two OptionFormItem lookups, with family_booking_status_item; the other items in
      // this stretch are switches.
      OptionFormItem printForServiceProvidersItem = ViewBindings.findChildViewById(rootView, id);
      if (printForServiceProvidersItem == null) {
        break missingId;
      }

      id = R.id.print_include_alerts_for_customer_item;
      SwitchFormItem printIncludeAlertsForCustomerItem = ViewBindings.findChildViewById(rootView, id);
      if (printIncludeAlertsForCustomerItem == null) {
        break missingId;
      }

      id = R.id.print_include_alerts_for_merchant_item;
      SwitchFormItem printIncludeAlertsForMerchantItem = ViewBindings.findChildViewById(rootView, id);
      if (printIncludeAlertsForMerchantItem == null) {
        break missingId;
      }

      id = R.id.print_include_booking_notes_item;
      SwitchFormItem printIncludeBookingNotesItem = ViewBindings.findChildViewById(rootView, id);
      if (printIncludeBookingNotesItem == null) {
        break missingId;
      }

      id = R.id.quick_action_item;
      SwitchFormItem quickActionItem = ViewBindings.findChildViewById(rootView, id);
      if (quickActionItem == null) {
        break missingId;
      }

      // Placed where scrollContainer falls alphabetically, yet it does no lookup and no null
      // check, since rootView is the container itself. A root of another type throws
      // ClassCastException here, before the remaining lookups run.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.service_provider_match_required_item;
      SwitchFormItem serviceProviderMatchRequiredItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderMatchRequiredItem == null) {
        break missingId;
      }

      id = R.id.show_appts_statistic_item;
      SwitchFormItem showApptsStatisticItem = ViewBindings.findChildViewById(rootView, id);
      if (showApptsStatisticItem == null) {
        break missingId;
      }

      id = R.id.time_from_previous_item;
      SwitchFormItem timeFromPreviousItem = ViewBindings.findChildViewById(rootView, id);
      if (timeFromPreviousItem == null) {
        break missingId;
      }

      id = R.id.time_slot_item;
      // Last lookup; once it passes, all twenty-three children are known to be non-null.
      SwitchFormItem timeSlotItem = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotItem == null) {
        break missingId;
      }

      // rootView is cast to ScrollView again here, so the root field and scrollContainer refer to
      // the same object.
      return new FragmentBookingFeaturesBinding((ScrollView) rootView, adjustBookingOnServiceStart,
          alertsOnlyCurrentLocationItem, boardModeItem, checkoutNowItem,
          customizeRebookFrequencyLayout, enableTooltipItem, familyBookingStatusItem, form,
          limitApptsForPrint, notesReviewItem, onlineBookingAudibleSound,
          onlyForHigherPriceFromPreviousItem, onlyForLongerTimeFromPreviousItem,
          priceFromPreviousItem, printForServiceProvidersItem,
          printIncludeAlertsForCustomerItem, printIncludeAlertsForMerchantItem,
          printIncludeBookingNotesItem, quickActionItem, scrollContainer,
          serviceProviderMatchRequiredItem, showApptsStatisticItem, timeFromPreviousItem,
          timeSlotItem);
    }
    // For example, if only time_slot_item were absent, every earlier lookup passes and id still
    // holds R.id.time_slot_item when its name is resolved for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the resolved name appended; no partly built binding is
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
