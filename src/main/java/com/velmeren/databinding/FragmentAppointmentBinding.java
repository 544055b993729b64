/*
 * Gathers the thirty-five named child views of the fragment_appointment layout into one object, so
 * calling code reaches each control through a field instead of repeated lookups. Both inflate
 * methods end in bind, and a view that is already inflated can go straight to bind. bind looks
 * each id up in a fixed order and builds the object only when every view is found. Otherwise it
 * throws, naming the first absent id. The layout's root must be a ScrollView, which getRoot
 * returns.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * The constructor is private, so instances come only from bind. All fields are final and cannot
 * change after construction.
 */
public final class FragmentAppointmentBinding implements ViewBinding {
  /**
   * This is the view handed to bind itself, not one of its children. It stays private and is
   * reached through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Every public field below is non-null once construction succeeds, because bind returns only
   * after each lookup has found its view.
   */
  @NonNull
  public final AppCompatButton addAddon;

  @NonNull
  public final LinearLayout addonContainer;

  @NonNull
  public final TextView addonsDurationTextView;

  @NonNull
  public final ProgressBar alertsProgress;

  @NonNull
  public final TextView apptStatTextView;

  @NonNull
  public final AppCompatButton bookMoreButton;

  @NonNull
  public final SwitchFormItem chargeDepositSwitchItem;

  @NonNull
  public final LinearLayout containerGroup1;

  @NonNull
  public final LinearLayout containerGroup2;

  @NonNull
  public final LinearLayout containerGroup3;

  @NonNull
  public final LinearLayout containerGroup4;

  @NonNull
  public final TextView customerAlertsTextView;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final DateFormItem dateItem;

  @NonNull
  public final SwitchFormItem employeePreferenceSwitchItem;

  @NonNull
  public final TextView extraDurationTextView;

  @NonNull
  public final StepperNumberInputFromItem finishTimeItem;

  /**
   * This form is a child found by id, so it is a different view from the ScrollView root.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextView holidayDescriptionTextView;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final ProgressBar notesSpinner;

  @NonNull
  public final StepperNumberInputFromItem processTimeItem;

  @NonNull
  public final OptionFormItem resourceItem;

  @NonNull
  public final OptionFormItem retentionTypeItem;

  @NonNull
  public final TextView serviceDurationTextView;

  @NonNull
  public final ServicePickerItem serviceItem;

  @NonNull
  public final OptionFormItem serviceProviderItem;

  @NonNull
  public final StepperNumberInputFromItem serviceTimeItem;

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
  public final DateFormItem timeItem;

  @NonNull
  public final FontAwesomeGlyphView timeSlotMagicButton;

  /**
   * Only copies references and checks nothing itself. It relies on bind having confirmed that
   * every view is present and that the root cast succeeded.
   */
  private FragmentAppointmentBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton addAddon,
      @NonNull LinearLayout addonContainer, @NonNull TextView addonsDurationTextView,
      @NonNull ProgressBar alertsProgress, @NonNull TextView apptStatTextView,
      @NonNull AppCompatButton bookMoreButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull LinearLayout containerGroup1, @NonNull LinearLayout containerGroup2,
      @NonNull LinearLayout containerGroup3, @NonNull LinearLayout containerGroup4,
      @NonNull TextView customerAlertsTextView, @NonNull CustomerPickerItem customerPickerItem,
      @NonNull DateFormItem dateItem, @NonNull SwitchFormItem employeePreferenceSwitchItem,
      @NonNull TextView extraDurationTextView, @NonNull StepperNumberInputFromItem finishTimeItem,
      @NonNull Form form, @NonNull TextView holidayDescriptionTextView,
      @NonNull TextInputFormItem notesFormItem, @NonNull ProgressBar notesSpinner,
      @NonNull StepperNumberInputFromItem processTimeItem, @NonNull OptionFormItem resourceItem,
      @NonNull OptionFormItem retentionTypeItem, @NonNull TextView serviceDurationTextView,
      @NonNull ServicePickerItem serviceItem, @NonNull OptionFormItem serviceProviderItem,
      @NonNull StepperNumberInputFromItem serviceTimeItem,
      @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull OptionFormItem standingAppointmentDaysItem,
      @NonNull DateFormItem standingAppointmentEndDateItem,
      @NonNull StepperNumberInputFromItem standingAppointmentNumberOfDaysItem,
      @NonNull SwitchFormItem standingAppointmentSwitchItem, @NonNull DateFormItem timeItem,
      @NonNull FontAwesomeGlyphView timeSlotMagicButton) {
    this.rootView = rootView;
    this.addAddon = addAddon;
    this.addonContainer = addonContainer;
    this.addonsDurationTextView = addonsDurationTextView;
    this.alertsProgress = alertsProgress;
    this.apptStatTextView = apptStatTextView;
    this.bookMoreButton = bookMoreButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.containerGroup1 = containerGroup1;
    this.containerGroup2 = containerGroup2;
    this.containerGroup3 = containerGroup3;
    this.containerGroup4 = containerGroup4;
    this.customerAlertsTextView = customerAlertsTextView;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.employeePreferenceSwitchItem = employeePreferenceSwitchItem;
    this.extraDurationTextView = extraDurationTextView;
    this.finishTimeItem = finishTimeItem;
    this.form = form;
    this.holidayDescriptionTextView = holidayDescriptionTextView;
    this.notesFormItem = notesFormItem;
    this.notesSpinner = notesSpinner;
    this.processTimeItem = processTimeItem;
    this.resourceItem = resourceItem;
    this.retentionTypeItem = retentionTypeItem;
    this.serviceDurationTextView = serviceDurationTextView;
    this.serviceItem = serviceItem;
    this.serviceProviderItem = serviceProviderItem;
    this.serviceTimeItem = serviceTimeItem;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.standingAppointmentDaysItem = standingAppointmentDaysItem;
    this.standingAppointmentEndDateItem = standingAppointmentEndDateItem;
    this.standingAppointmentNumberOfDaysItem = standingAppointmentNumberOfDaysItem;
    this.standingAppointmentSwitchItem = standingAppointmentSwitchItem;
    this.timeItem = timeItem;
    this.timeSlotMagicButton = timeSlotMagicButton;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a parent and nothing is
   * attached. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
   * then called on it. A null parent with true throws NullPointerException.
   */
  @NonNull
  public static FragmentAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, so the inflater returns the layout's own root rather than parent.
    // parent is still passed so that the root's layout parameters are built for that parent's
    // type.
    View root = inflater.inflate(R.layout.fragment_appointment, parent, false);
    // Attaching here, after inflation, keeps root pointing at the layout's root. Had the inflater
    // attached it, the returned view would be parent, and bind would search the wrong tree.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while the root
    // is already inside parent.
    return bind(root);
  }

  /**
   * Accepts any view inflated from this layout. It checks the children in field order and returns
   * a binding only when all of them are present.
   */
  @NonNull
  public static FragmentAppointmentBinding bind(@NonNull View rootView) {
    // The first missing child view leaves the block with its id kept for the error below.
    int id;
    // A labelled block replaces a loop because each lookup has its own variable type. break
    // missingId skips the constructor call and jumps straight to the error lines after the block.
    missingId: {
      // id is set before each lookup, so at a break it always names the view that failed. For
      // example, if add_addon is found but addon_container is not, the second lookup breaks with
      // id still holding R.id.addon_container.
      id = R.id.add_addon;
      // findChildViewById is generic in its return type, so this assignment casts. A view with
      // this id but of another class throws ClassCastException here instead of being reported as
      // missing.
      AppCompatButton addAddon = ViewBindings.findChildViewById(rootView, id);
      if (addAddon == null) {
        break missingId;
      }

      id = R.id.addon_container;
      LinearLayout addonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonContainer == null) {
        break missingId;
      }

      id = R.id.addons_duration_text_view;
      TextView addonsDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (addonsDurationTextView == null) {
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

      id = R.id.container_group1;
      LinearLayout containerGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (containerGroup1 == null) {
        break missingId;
      }

      id = R.id.container_group2;
      LinearLayout containerGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (containerGroup2 == null) {
        break missingId;
      }

      id = R.id.container_group3;
      LinearLayout containerGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (containerGroup3 == null) {
        break missingId;
      }

      id = R.id.container_group4;
      LinearLayout containerGroup4 = ViewBindings.findChildViewById(rootView, id);
      if (containerGroup4 == null) {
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

      // Order affects only the message. If both date_item and form are absent, date_item is
      // checked first and is the one named.
      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.employee_preference_switch_item;
      SwitchFormItem employeePreferenceSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (employeePreferenceSwitchItem == null) {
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

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.holidayDescription_textView;
      TextView holidayDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (holidayDescriptionTextView == null) {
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

      id = R.id.process_time_item;
      StepperNumberInputFromItem processTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (processTimeItem == null) {
        break missingId;
      }

      id = R.id.resource_item;
      OptionFormItem resourceItem = ViewBindings.findChildViewById(rootView, id);
      if (resourceItem == null) {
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

      id = R.id.service_provider_item;
      OptionFormItem serviceProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderItem == null) {
        break missingId;
      }

      id = R.id.service_time_item;
      StepperNumberInputFromItem serviceTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceTimeItem == null) {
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

      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      // This is the last lookup. Once it passes, every local is non-null, and the constructor can
      // be called with no further checks.
      id = R.id.time_slot_magic_button;
      FontAwesomeGlyphView timeSlotMagicButton = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotMagicButton == null) {
        break missingId;
      }

      // The root's type is first tested by this cast, so a root that is not a ScrollView throws
      // ClassCastException only after all children were found.
      return new FragmentAppointmentBinding((ScrollView) rootView, addAddon, addonContainer,
          addonsDurationTextView, alertsProgress, apptStatTextView, bookMoreButton,
          chargeDepositSwitchItem, containerGroup1, containerGroup2, containerGroup3,
          containerGroup4, customerAlertsTextView, customerPickerItem, dateItem,
          employeePreferenceSwitchItem, extraDurationTextView, finishTimeItem, form,
          holidayDescriptionTextView, notesFormItem, notesSpinner, processTimeItem, resourceItem,
          retentionTypeItem, serviceDurationTextView, serviceItem, serviceProviderItem,
          serviceTimeItem, showCustomerDetailsButton, standingAppointmentDaysItem,
          standingAppointmentEndDateItem, standingAppointmentNumberOfDaysItem,
          standingAppointmentSwitchItem, timeItem, timeSlotMagicButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying the name. Binding either returns a complete
    // object or throws, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
