/*
 * Binds the views of the fragment_daycare_family_book_item layout to typed final fields, so
 * callers can reach each child without their own lookups. Callers either inflate the layout
 * through one of the two inflate overloads, both of which end in bind, or pass an already inflated
 * root straight to bind. bind looks up all thirty-two child ids in a fixed order and calls the
 * private constructor only once every lookup has returned a view, so each public field is non-null
 * for the life of the object. The root must be a LinearLayout, because bind casts it before
 * construction.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Implements ViewBinding so code that only knows the interface can still get the root view through
 * getRoot.
 */
public final class FragmentDaycareFamilyBookItemBinding implements ViewBinding {
  /**
   * The layout's top-level view is kept private and exposed only through getRoot; it is the same
   * object that was passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the child found under its matching R.id in bind. None can be
   * null, because bind throws rather than build a binding with a missing view, and the fields are
   * final, so they never change after construction.
   */
  @NonNull
  public final FontAwesomeGlyphButton addAddon;

  @NonNull
  public final FontAwesomeGlyphButton addNotes;

  @NonNull
  public final TextView addonDescriptionTextView;

  @NonNull
  public final TextView addonsDurationTextView;

  @NonNull
  public final MaterialGlyphButton alertsButton;

  @NonNull
  public final ProgressBar alertsProgress;

  @NonNull
  public final TextView apptStatTextView;

  @NonNull
  public final AppCompatButton bookMoreButton;

  @NonNull
  public final SwitchFormItem chargeDepositSwitchItem;

  @NonNull
  public final TextView customerAlertsTextView;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final SwitchFormItem employeePreferenceSwitchItem;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final FA6GlyphView expiredDatesButton;

  @NonNull
  public final TextView extraDurationTextView;

  @NonNull
  public final StepperNumberInputFromItem finishTimeItem;

  /**
   * The layout element with id form must be a Form or a subclass of it: findChildViewById is
   * generic, so the assignment in bind casts, and any other class fails there with
   * ClassCastException.
   */
  @NonNull
  public final Form form;

  /**
   * This is a LinearLayout child found by id, separate from rootView even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout hidedItemsLayout;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final ProgressBar notesSpinner;

  @NonNull
  public final TextView priceItem;

  @NonNull
  public final StepperNumberInputFromItem processTimeItem;

  @NonNull
  public final OptionFormItem retentionTypeItem;

  @NonNull
  public final TextView serviceDurationTextView;

  @NonNull
  public final ServicePickerItem serviceItem;

  @NonNull
  public final AppCompatButton showCustomerDetailsButton;

  @NonNull
  public final OptionFormItem standingAppointmentDaysItem;

  @NonNull
  public final DateFormItem standingAppointmentEndDateItem;

  @NonNull
  public final StepperNumberInputFromItem standingAppointmentNumberOfDaysItem;

  @NonNull
  public final SwitchFormItem standingAppointmentSwitchItem;

  @NonNull
  public final OptionFormItem subContactsOptionItem;

  /**
   * Private, so the only way to get an instance is through bind, which has already rejected every
   * null; the constructor itself stores references and does no checks.
   */
  private FragmentDaycareFamilyBookItemBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeGlyphButton addAddon, @NonNull FontAwesomeGlyphButton addNotes,
      @NonNull TextView addonDescriptionTextView, @NonNull TextView addonsDurationTextView,
      @NonNull MaterialGlyphButton alertsButton, @NonNull ProgressBar alertsProgress,
      @NonNull TextView apptStatTextView, @NonNull AppCompatButton bookMoreButton,
      @NonNull SwitchFormItem chargeDepositSwitchItem, @NonNull TextView customerAlertsTextView,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull MaterialGlyphButton deleteButton,
      @NonNull SwitchFormItem employeePreferenceSwitchItem, @NonNull DateFormItem endDateItem,
      @NonNull FA6GlyphView expiredDatesButton, @NonNull TextView extraDurationTextView,
      @NonNull StepperNumberInputFromItem finishTimeItem, @NonNull Form form,
      @NonNull LinearLayout hidedItemsLayout, @NonNull TextInputFormItem notesFormItem,
      @NonNull ProgressBar notesSpinner, @NonNull TextView priceItem,
      @NonNull StepperNumberInputFromItem processTimeItem, @NonNull OptionFormItem retentionTypeItem,
      @NonNull TextView serviceDurationTextView, @NonNull ServicePickerItem serviceItem,
      @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull OptionFormItem standingAppointmentDaysItem,
      @NonNull DateFormItem standingAppointmentEndDateItem,
      @NonNull StepperNumberInputFromItem standingAppointmentNumberOfDaysItem,
      @NonNull SwitchFormItem standingAppointmentSwitchItem,
      @NonNull OptionFormItem subContactsOptionItem) {
    // Adding a view means changing five places in step: a field, a constructor parameter, an
    // assignment here, a lookup in bind and an argument at the constructor call in bind.
    this.rootView = rootView;
    this.addAddon = addAddon;
    this.addNotes = addNotes;
    this.addonDescriptionTextView = addonDescriptionTextView;
    this.addonsDurationTextView = addonsDurationTextView;
    this.alertsButton = alertsButton;
    this.alertsProgress = alertsProgress;
    this.apptStatTextView = apptStatTextView;
    this.bookMoreButton = bookMoreButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.customerAlertsTextView = customerAlertsTextView;
    this.customerPickerItem = customerPickerItem;
    this.deleteButton = deleteButton;
    this.employeePreferenceSwitchItem = employeePreferenceSwitchItem;
    this.endDateItem = endDateItem;
    this.expiredDatesButton = expiredDatesButton;
    this.extraDurationTextView = extraDurationTextView;
    this.finishTimeItem = finishTimeItem;
    this.form = form;
    this.hidedItemsLayout = hidedItemsLayout;
    this.notesFormItem = notesFormItem;
    this.notesSpinner = notesSpinner;
    this.priceItem = priceItem;
    this.processTimeItem = processTimeItem;
    this.retentionTypeItem = retentionTypeItem;
    this.serviceDurationTextView = serviceDurationTextView;
    this.serviceItem = serviceItem;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.standingAppointmentDaysItem = standingAppointmentDaysItem;
    this.standingAppointmentEndDateItem = standingAppointmentEndDateItem;
    this.standingAppointmentNumberOfDaysItem = standingAppointmentNumberOfDaysItem;
    this.standingAppointmentSwitchItem = standingAppointmentSwitchItem;
    this.subContactsOptionItem = subContactsOptionItem;
  }

  /**
   * Narrows the return type from View to LinearLayout, which Java allows as a covariant override,
   * so callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentDaycareFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentDaycareFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false with a non-null parent lets LayoutInflater build the root's LayoutParams from
    // that parent without adding the root to it, and makes inflate return the layout's own root
    // rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_daycare_family_book_item, parent, false);
    // Example: inflate(inflater, container, true) inflates the layout, adds the new LinearLayout
    // as the last child of container, and then binds it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so when attachToParent is true the root is already inside
    // parent by the time bind returns or throws.
    return bind(root);
  }

  /**
   * Accepts any root whose descendants carry the expected ids, including one inflated elsewhere.
   * Only views under rootView are searched. rootView is cast to LinearLayout when the result is
   * built, so a root of another type fails with ClassCastException even when every child is found.
   */
  @NonNull
  public static FragmentDaycareFamilyBookItemBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id is reassigned before each lookup, so after a break it names exactly the lookup that
    // failed. The block ends either in the return or in a break, so the code after the block runs
    // only after a break.
    missingId: {
      // Lookups stop at the first null. If add_notes and form were both absent, only add_notes
      // would be reported, because its check runs first.
      id = R.id.add_addon;
      // Because the assignment casts, a view that has this id but is of another class raises
      // ClassCastException here instead of being reported as a missing id.
      FontAwesomeGlyphButton addAddon = ViewBindings.findChildViewById(rootView, id);
      if (addAddon == null) {
        break missingId;
      }

      id = R.id.add_notes;
      FontAwesomeGlyphButton addNotes = ViewBindings.findChildViewById(rootView, id);
      if (addNotes == null) {
        break missingId;
      }

      id = R.id.addon_description_text_view;
      TextView addonDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (addonDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.addons_duration_text_view;
      TextView addonsDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (addonsDurationTextView == null) {
        break missingId;
      }

      id = R.id.alertsButton;
      MaterialGlyphButton alertsButton = ViewBindings.findChildViewById(rootView, id);
      if (alertsButton == null) {
        break missingId;
      }

      id = R.id.alerts_progress;
      ProgressBar alertsProgress = ViewBindings.findChildViewById(rootView, id);
      if (alertsProgress == null) {
        break missingId;
      }

      id = R.id.apptStat_text_view;
      TextView apptStatTextView = ViewBindings.findChildViewById(rootView, id);
      if (apptStatTextView == null) {
        break missingId;
      }

      id = R.id.book_more_button;
      AppCompatButton bookMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (bookMoreButton == null) {
        break missingId;
      }

      id = R.id.charge_deposit_switch_item;
      SwitchFormItem chargeDepositSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (chargeDepositSwitchItem == null) {
        break missingId;
      }

      id = R.id.customer_alerts_text_view;
      TextView customerAlertsTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerAlertsTextView == null) {
        break missingId;
      }

      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.employee_preference_switch_item;
      SwitchFormItem employeePreferenceSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceSwitchItem == null) {
        break missingId;
      }

      id = R.id.end_date_item;
      DateFormItem endDateItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateItem == null) {
        break missingId;
      }

      id = R.id.expiredDatesButton;
      FA6GlyphView expiredDatesButton = ViewBindings.findChildViewById(rootView, id);
      if (expiredDatesButton == null) {
        break missingId;
      }

      id = R.id.extra_duration_text_view;
      TextView extraDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (extraDurationTextView == null) {
        break missingId;
      }

      id = R.id.finish_time_item;
      StepperNumberInputFromItem finishTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (finishTimeItem == null) {
        break missingId;
      }

      // Only the presence of form itself is checked; the views inside it are not examined here.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.hided_items_layout;
      LinearLayout hidedItemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hidedItemsLayout == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      id = R.id.notes_spinner;
      ProgressBar notesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (notesSpinner == null) {
        break missingId;
      }

      id = R.id.price_item;
      TextView priceItem = ViewBindings.findChildViewById(rootView, id);
      if (priceItem == null) {
        break missingId;
      }

      id = R.id.process_time_item;
      StepperNumberInputFromItem processTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (processTimeItem == null) {
        break missingId;
      }

      id = R.id.retention_type_item;
      OptionFormItem retentionTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (retentionTypeItem == null) {
        break missingId;
      }

      id = R.id.service_duration_text_view;
      TextView serviceDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceDurationTextView == null) {
        break missingId;
      }

      id = R.id.service_item;
      ServicePickerItem serviceItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceItem == null) {
        break missingId;
      }

      id = R.id.show_customer_details_button;
      AppCompatButton showCustomerDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerDetailsButton == null) {
        break missingId;
      }

      id = R.id.standing_appointment_days_item;
      OptionFormItem standingAppointmentDaysItem = ViewBindings.findChildViewById(rootView, id);
      if (standingAppointmentDaysItem == null) {
        break missingId;
      }

      id = R.id.standing_appointment_end_date_item;
      DateFormItem standingAppointmentEndDateItem = ViewBindings.findChildViewById(rootView, id);
      if (standingAppointmentEndDateItem == null) {
        break missingId;
      }

      // The lookups for the remaining standing-appointment and sub-contacts items follow the same
      // pattern: set id, search under rootView, break on null.
      id = R.id.standing_appointment_number_of_days_item;
      StepperNumberInputFromItem standingAppointmentNumberOfDaysItem = ViewBindings.findChildViewById(rootView, id);
      if (standingAppointmentNumberOfDaysItem == null) {
        break missingId;
      }

      id = R.id.standing_appointment_switch_item;
      SwitchFormItem standingAppointmentSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (standingAppointmentSwitchItem == null) {
        break missingId;
      }

      id = R.id.sub_contacts_option_item;
      OptionFormItem subContactsOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (subContactsOptionItem == null) {
        break missingId;
      }

      // Every local is non-null by this point, so the LinearLayout cast on rootView is the last
      // check before construction.
      return new FragmentDaycareFamilyBookItemBinding((LinearLayout) rootView, addAddon, addNotes,
          addonDescriptionTextView, addonsDurationTextView, alertsButton, alertsProgress,
          apptStatTextView, bookMoreButton, chargeDepositSwitchItem, customerAlertsTextView,
          customerPickerItem, deleteButton, employeePreferenceSwitchItem, endDateItem,
          expiredDatesButton, extraDurationTextView, finishTimeItem, form, hidedItemsLayout,
          notesFormItem, notesSpinner, priceItem, processTimeItem, retentionTypeItem,
          serviceDurationTextView, serviceItem, showCustomerDetailsButton,
          standingAppointmentDaysItem, standingAppointmentEndDateItem,
          standingAppointmentNumberOfDaysItem, standingAppointmentSwitchItem, subContactsOptionItem);
    }
    // getResourceName turns the numeric id into a package-qualified name, for example one ending
    // in id/add_addon, which makes the message readable. It throws Resources.NotFoundException if
    // those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing catches this exception here, so it reaches whoever called bind, or inflate, which
    // calls bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
