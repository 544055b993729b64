/*
 * Connects the views of the layout fragment_boarding_family_book_item to typed final fields, so
 * callers work through one object instead of separate id lookups. Control goes from either inflate
 * overload into bind. Bind looks up each required child id in turn and passes the results to the
 * private constructor. If any lookup comes back null, bind stops at that id and throws a
 * NullPointerException naming it. Once built, the binding holds only references to its views and
 * never changes them; getRoot hands back the outer LinearLayout that owns them.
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
 * Suppresses unused warnings because callers may read only some of the public view fields.
 */
@SuppressWarnings("unused")
public final class FragmentBoardingFamilyBookItemBinding implements ViewBinding {
  /**
   * Top view of the inflated layout; getRoot exposes it and every other field is a view found
   * beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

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
  public final FA6GlyphView expiredDatesButton;

  @NonNull
  public final TextView extraDurationTextView;

  @NonNull
  public final StepperNumberInputFromItem finishTimeItem;

  @NonNull
  public final Form form;

  /**
   * Container found by the hided_items_layout id; the binding only keeps the reference and sets no
   * visibility on it.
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
  public final OptionFormItem resourceItem;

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
   * Private, so an instance can only come from bind, which has already checked every argument for
   * null; that check is what backs the NonNull annotations on the fields.
   */
  private FragmentBoardingFamilyBookItemBinding(@NonNull LinearLayout rootView,
      @NonNull FontAwesomeGlyphButton addAddon, @NonNull FontAwesomeGlyphButton addNotes,
      @NonNull TextView addonDescriptionTextView, @NonNull TextView addonsDurationTextView,
      @NonNull MaterialGlyphButton alertsButton, @NonNull ProgressBar alertsProgress,
      @NonNull TextView apptStatTextView, @NonNull AppCompatButton bookMoreButton,
      @NonNull SwitchFormItem chargeDepositSwitchItem, @NonNull TextView customerAlertsTextView,
      @NonNull CustomerPickerItem customerPickerItem, @NonNull MaterialGlyphButton deleteButton,
      @NonNull SwitchFormItem employeePreferenceSwitchItem,
      @NonNull FA6GlyphView expiredDatesButton, @NonNull TextView extraDurationTextView,
      @NonNull StepperNumberInputFromItem finishTimeItem, @NonNull Form form,
      @NonNull LinearLayout hidedItemsLayout, @NonNull TextInputFormItem notesFormItem,
      @NonNull ProgressBar notesSpinner, @NonNull TextView priceItem,
      @NonNull StepperNumberInputFromItem processTimeItem, @NonNull OptionFormItem resourceItem,
      @NonNull OptionFormItem retentionTypeItem, @NonNull TextView serviceDurationTextView,
      @NonNull ServicePickerItem serviceItem, @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull OptionFormItem standingAppointmentDaysItem,
      @NonNull DateFormItem standingAppointmentEndDateItem,
      @NonNull StepperNumberInputFromItem standingAppointmentNumberOfDaysItem,
      @NonNull SwitchFormItem standingAppointmentSwitchItem,
      @NonNull OptionFormItem subContactsOptionItem) {
    // Plain field copies in parameter order; adding or removing a view means changing the field,
    // this parameter list, these assignments and the call in bind together.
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
    this.expiredDatesButton = expiredDatesButton;
    this.extraDurationTextView = extraDurationTextView;
    this.finishTimeItem = finishTimeItem;
    this.form = form;
    this.hidedItemsLayout = hidedItemsLayout;
    this.notesFormItem = notesFormItem;
    this.notesSpinner = notesSpinner;
    this.priceItem = priceItem;
    this.processTimeItem = processTimeItem;
    this.resourceItem = resourceItem;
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
   * Returns the same LinearLayout that was handed to bind, so a host can attach it or use it as
   * its content view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): the layout is inflated with no parent, so it gets
   * no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentBoardingFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and can optionally attach it to parent. Either way the result comes from
   * bind, so the same missing-view check applies.
   */
  @NonNull
  public static FragmentBoardingFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here so that inflate returns the inflated layout's own root rather than
    // the parent. Parent, when given, still supplies the layout params used for the root.
    View root = inflater.inflate(R.layout.fragment_boarding_family_book_item, parent, false);
    // Attaching is done by hand after inflation, which keeps root pointing at the new layout for
    // bind whatever attachToParent is.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only after the root may already
    // have been added to parent.
    return bind(root);
  }

  /**
   * Builds a binding from a view tree that was already inflated, for example one produced by
   * inflate or by a fragment's own layout. The argument must be the layout's top view and a
   * LinearLayout, or the cast before the constructor fails.
   */
  @NonNull
  public static FragmentBoardingFamilyBookItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks out of it with id still holding the resource id
    // that was not found. Only a full run reaches the return inside it.
    missingId: {
      // Id is reassigned before every lookup so that, after a break, it always names the view that
      // failed rather than an earlier one.
      id = R.id.add_addon;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself. The generic return is cast to the declared local type, so a view of
      // another class under this id throws ClassCastException instead of returning null.
      FontAwesomeGlyphButton addAddon = ViewBindings.findChildViewById(rootView, id);
      // Each required view is checked right after its lookup. Lookups run in this fixed order, so
      // when several views are missing, the first one checked is the one reported.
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

      // Form is looked up like any other child view; its own children are not checked here beyond
      // the ids listed in this method.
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

      // Standing appointment controls are all required, so a layout variant that leaves out any
      // one of them makes bind throw instead of returning a partial binding.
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

      // Only reached when all lookups succeeded. The cast of rootView to LinearLayout matches the
      // field type and throws ClassCastException for any other root class.
      return new FragmentBoardingFamilyBookItemBinding((LinearLayout) rootView, addAddon, addNotes,
          addonDescriptionTextView, addonsDurationTextView, alertsButton, alertsProgress,
          apptStatTextView, bookMoreButton, chargeDepositSwitchItem, customerAlertsTextView,
          customerPickerItem, deleteButton, employeePreferenceSwitchItem, expiredDatesButton,
          extraDurationTextView, finishTimeItem, form, hidedItemsLayout, notesFormItem,
          notesSpinner, priceItem, processTimeItem, resourceItem, retentionTypeItem,
          serviceDurationTextView, serviceItem, showCustomerDetailsButton,
          standingAppointmentDaysItem, standingAppointmentEndDateItem,
          standingAppointmentNumberOfDaysItem, standingAppointmentSwitchItem, subContactsOptionItem);
    }
    // Turns the numeric id left by the break into its full resource name for the message. Example:
    // if notes_spinner is absent, id is R.id.notes_spinner and the message carries that name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of a null binding, so callers never receive an
    // instance with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
