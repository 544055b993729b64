/*
 * Holds typed references to thirty-four views found by ID in the fragment_family_book_item layout,
 * so callers reach them as final fields instead of repeating lookups. Callers get an instance
 * through inflate, which builds the view tree and hands its root to bind, or they call bind
 * directly on a tree inflated elsewhere. bind looks up each ID below the root in a fixed order. It
 * either returns a fully populated binding or throws at the first ID it cannot find, so no
 * instance ever has a null field.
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
 * Instances come only from bind through the private constructor, so each field is set once, from a
 * lookup that has already succeeded.
 */
public final class FragmentFamilyBookItemBinding implements ViewBinding {
  /**
   * The top of the inflated tree, kept private and exposed through getRoot. bind casts it to
   * LinearLayout only at the very end, so a root of another type causes a ClassCastException only
   * when every ID was found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton addAddon;

  @NonNull
  public final LinearLayout addonContainer;

  /**
   * addonsDurationTextView, extraDurationTextView and serviceDurationTextView are plain TextViews
   * that this class only holds; it sets no text on them.
   */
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
  public final DateFormItem dateItem;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final SwitchFormItem employeePreferenceSwitchItem;

  @NonNull
  public final TextView extraDurationTextView;

  /**
   * finishTimeItem, processTimeItem, serviceTimeItem and standingAppointmentNumberOfDaysItem all
   * share this type, but each is a separate view with its own ID.
   */
  @NonNull
  public final StepperNumberInputFromItem finishTimeItem;

  /**
   * A Form found below the root by R.id.form, like any other child; it is not the root, which is
   * the LinearLayout held in rootView.
   */
  @NonNull
  public final Form form;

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
  public final OptionFormItem subContactsOptionItem;

  @NonNull
  public final DateFormItem timeItem;

  /**
   * Stores the views that bind has already found. The constructor is private, so bind is the only
   * caller, and bind never passes null because it checks each lookup first.
   */
  private FragmentFamilyBookItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton addAddon, @NonNull LinearLayout addonContainer,
      @NonNull TextView addonsDurationTextView, @NonNull MaterialGlyphButton alertsButton,
      @NonNull ProgressBar alertsProgress, @NonNull TextView apptStatTextView,
      @NonNull AppCompatButton bookMoreButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull TextView customerAlertsTextView, @NonNull CustomerPickerItem customerPickerItem,
      @NonNull DateFormItem dateItem, @NonNull MaterialGlyphButton deleteButton,
      @NonNull SwitchFormItem employeePreferenceSwitchItem, @NonNull TextView extraDurationTextView,
      @NonNull StepperNumberInputFromItem finishTimeItem, @NonNull Form form,
      @NonNull LinearLayout hidedItemsLayout, @NonNull TextInputFormItem notesFormItem,
      @NonNull ProgressBar notesSpinner, @NonNull TextView priceItem,
      @NonNull StepperNumberInputFromItem processTimeItem, @NonNull OptionFormItem resourceItem,
      @NonNull OptionFormItem retentionTypeItem, @NonNull TextView serviceDurationTextView,
      @NonNull ServicePickerItem serviceItem, @NonNull OptionFormItem serviceProviderItem,
      @NonNull StepperNumberInputFromItem serviceTimeItem,
      @NonNull AppCompatButton showCustomerDetailsButton,
      @NonNull OptionFormItem standingAppointmentDaysItem,
      @NonNull DateFormItem standingAppointmentEndDateItem,
      @NonNull StepperNumberInputFromItem standingAppointmentNumberOfDaysItem,
      @NonNull SwitchFormItem standingAppointmentSwitchItem,
      @NonNull OptionFormItem subContactsOptionItem, @NonNull DateFormItem timeItem) {
    this.rootView = rootView;
    this.addAddon = addAddon;
    this.addonContainer = addonContainer;
    this.addonsDurationTextView = addonsDurationTextView;
    this.alertsButton = alertsButton;
    this.alertsProgress = alertsProgress;
    this.apptStatTextView = apptStatTextView;
    this.bookMoreButton = bookMoreButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.customerAlertsTextView = customerAlertsTextView;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.deleteButton = deleteButton;
    this.employeePreferenceSwitchItem = employeePreferenceSwitchItem;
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
    this.serviceProviderItem = serviceProviderItem;
    this.serviceTimeItem = serviceTimeItem;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.standingAppointmentDaysItem = standingAppointmentDaysItem;
    this.standingAppointmentEndDateItem = standingAppointmentEndDateItem;
    this.standingAppointmentNumberOfDaysItem = standingAppointmentNumberOfDaysItem;
    this.standingAppointmentSwitchItem = standingAppointmentSwitchItem;
    this.subContactsOptionItem = subContactsOptionItem;
    this.timeItem = timeItem;
  }

  /**
   * Returns the LinearLayout passed to bind, typed narrower than View so callers can use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static FragmentFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so it can build layout params for the root. The root is
   * then added by hand when attachToParent is true, which needs a non-null parent because addView
   * is called on it.
   */
  @NonNull
  public static FragmentFamilyBookItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root view. With true it
    // would return parent instead, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_family_book_item, parent, false);
    if (attachToParent) {
      // addView runs before bind, so if a required ID is missing the exception is thrown after the
      // root has already joined parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated anywhere and checks the IDs in the order written, so when several are
   * absent the error names the first one in that order.
   */
  @NonNull
  public static FragmentFamilyBookItemBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID whose
    // lookup failed, which the code after the block turns into a name.
    int id;
    // Each lookup either continues to the next one or breaks out of this block. Only the return at
    // the block's end leaves with a binding. For example, if customer_picker_item is absent, the
    // nine lookups before it succeed, the break skips the remaining twenty-four, and id still
    // equals R.id.customer_picker_item.
    missingId: {
      id = R.id.add_addon;
      // findChildViewById searches the views below rootView and returns null when none matches.
      // The result type is inferred from the variable, so a view of another class with this ID
      // fails here with a ClassCastException rather than taking the missing-ID path.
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

      // IDs are referenced exactly as the layout declares them, in mixed styles such as
      // alertsButton and apptStat_text_view. Renaming one in the layout means changing the
      // matching R.id reference here.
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

      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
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

      id = R.id.sub_contacts_option_item;
      OptionFormItem subContactsOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (subContactsOptionItem == null) {
        break missingId;
      }

      // time_item is checked last, so the error names it only when every earlier ID was found.
      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      // The argument order must match the constructor parameters. Several parameters share a type,
      // such as the five OptionFormItem ones, so swapping two of them would still compile and
      // would bind the wrong views to the fields.
      return new FragmentFamilyBookItemBinding((LinearLayout) rootView, addAddon, addonContainer,
          addonsDurationTextView, alertsButton, alertsProgress, apptStatTextView, bookMoreButton,
          chargeDepositSwitchItem, customerAlertsTextView, customerPickerItem, dateItem,
          deleteButton, employeePreferenceSwitchItem, extraDurationTextView, finishTimeItem, form,
          hidedItemsLayout, notesFormItem, notesSpinner, priceItem, processTimeItem, resourceItem,
          retentionTypeItem, serviceDurationTextView, serviceItem, serviceProviderItem,
          serviceTimeItem, showCustomerDetailsButton, standingAppointmentDaysItem,
          standingAppointmentEndDateItem, standingAppointmentNumberOfDaysItem,
          standingAppointmentSwitchItem, subContactsOptionItem, timeItem);
    }
    // getResourceName gives the full "package:type/entry" name, for example
    // "com.velmeren:id/time_item" when time_item is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so this never runs when all lookups succeed. The message is
    // the fixed prefix followed by the resource name found above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
