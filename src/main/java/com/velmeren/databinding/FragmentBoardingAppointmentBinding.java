/*
 * Inflates or wraps the fragment_boarding_appointment layout and holds typed references to its
 * ScrollView root and 22 views inside it. Among those views are buttons, progress bars, text views
 * and form items such as date, option, picker, switch and text-input fields. Both inflate
 * overloads funnel into bind, which looks up every required ID in a fixed order and calls the
 * private constructor only when all of them resolve. A missing ID ends with a NullPointerException
 * that names it, so a returned binding never holds a null field. Callers put getRoot() on screen
 * and read or wire the public fields.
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
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentBoardingAppointmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind casts the view it receives to ScrollView, so a
   * layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is final and set once by the constructor, so it keeps pointing at the
   * same view from this root's tree for the binding's whole life.
   */
  @NonNull
  public final AppCompatButton addAddon;

  @NonNull
  public final LinearLayout addonContainer;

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
  public final StepperNumberInputFromItem daysItem;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final DateFormItem endTimeItem;

  @NonNull
  public final TextInputFormItem feedingNotesFormItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem medicalNotesFormItem;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final ProgressBar notesSpinner;

  @NonNull
  public final OptionFormItem resourceItem;

  @NonNull
  public final ServicePickerItem serviceItem;

  @NonNull
  public final OptionFormItem serviceProviderItem;

  @NonNull
  public final AppCompatButton showCustomerDetailsButton;

  @NonNull
  public final DateFormItem timeItem;

  /**
   * Private, so bind is the only way to build an instance, and bind calls this only after all 22
   * lookups returned non-null views.
   */
  private FragmentBoardingAppointmentBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton addAddon, @NonNull LinearLayout addonContainer,
      @NonNull ProgressBar alertsProgress, @NonNull TextView apptStatTextView,
      @NonNull AppCompatButton bookMoreButton, @NonNull SwitchFormItem chargeDepositSwitchItem,
      @NonNull TextView customerAlertsTextView, @NonNull CustomerPickerItem customerPickerItem,
      @NonNull DateFormItem dateItem, @NonNull StepperNumberInputFromItem daysItem,
      @NonNull DateFormItem endDateItem, @NonNull DateFormItem endTimeItem,
      @NonNull TextInputFormItem feedingNotesFormItem, @NonNull Form form,
      @NonNull TextInputFormItem medicalNotesFormItem, @NonNull TextInputFormItem notesFormItem,
      @NonNull ProgressBar notesSpinner, @NonNull OptionFormItem resourceItem,
      @NonNull ServicePickerItem serviceItem, @NonNull OptionFormItem serviceProviderItem,
      @NonNull AppCompatButton showCustomerDetailsButton, @NonNull DateFormItem timeItem) {
    this.rootView = rootView;
    this.addAddon = addAddon;
    this.addonContainer = addonContainer;
    this.alertsProgress = alertsProgress;
    this.apptStatTextView = apptStatTextView;
    this.bookMoreButton = bookMoreButton;
    this.chargeDepositSwitchItem = chargeDepositSwitchItem;
    this.customerAlertsTextView = customerAlertsTextView;
    this.customerPickerItem = customerPickerItem;
    this.dateItem = dateItem;
    this.daysItem = daysItem;
    this.endDateItem = endDateItem;
    this.endTimeItem = endTimeItem;
    this.feedingNotesFormItem = feedingNotesFormItem;
    this.form = form;
    this.medicalNotesFormItem = medicalNotesFormItem;
    this.notesFormItem = notesFormItem;
    this.notesSpinner = notesSpinner;
    this.resourceItem = resourceItem;
    this.serviceItem = serviceItem;
    this.serviceProviderItem = serviceProviderItem;
    this.showCustomerDetailsButton = showCustomerDetailsButton;
    this.timeItem = timeItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingAppointmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the inflater has no parent from which to build
    // layout params for the root, and the caller must add the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingAppointmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that fit it. Attaching is always
    // false here because inflate would otherwise return the parent instead of the layout's root,
    // which bind needs.
    View root = inflater.inflate(R.layout.fragment_boarding_appointment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the layout root, not the parent, so the lookups and the root cast apply to the
    // inflated layout even when it was attached.
    return bind(root);
  }

  /**
   * Also works on a root that was already inflated elsewhere; it does no inflating, only lookups
   * and one cast.
   */
  @NonNull
  public static FragmentBoardingAppointmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is left only by break when a lookup returns null, since its last statement
    // returns. So the code after it runs only on failure, with id still set to the ID that failed.
    missingId: {
      // Lookups run in this order. If both add_addon and time_item are missing, the exception
      // names add_addon and the rest are never tried.
      id = R.id.add_addon;
      // findChildViewById is generic, so the declared type fixes the cast. A view with this ID but
      // of another class throws ClassCastException here instead of breaking out.
      AppCompatButton addAddon = ViewBindings.findChildViewById(rootView, id);
      if (addAddon == null) {
        break missingId;
      }

      id = R.id.addon_container;
      LinearLayout addonContainer = ViewBindings.findChildViewById(rootView, id);
      if (addonContainer == null) {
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

      id = R.id.date_item;
      DateFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.days_item;
      StepperNumberInputFromItem daysItem = ViewBindings.findChildViewById(rootView, id);
      if (daysItem == null) {
        break missingId;
      }

      id = R.id.end_date_item;
      DateFormItem endDateItem = ViewBindings.findChildViewById(rootView, id);
      if (endDateItem == null) {
        break missingId;
      }

      id = R.id.end_time_item;
      DateFormItem endTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (endTimeItem == null) {
        break missingId;
      }

      id = R.id.feeding_notes_form_item;
      TextInputFormItem feedingNotesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (feedingNotesFormItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.medical_notes_form_item;
      TextInputFormItem medicalNotesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (medicalNotesFormItem == null) {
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

      id = R.id.resource_item;
      OptionFormItem resourceItem = ViewBindings.findChildViewById(rootView, id);
      if (resourceItem == null) {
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

      id = R.id.show_customer_details_button;
      AppCompatButton showCustomerDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (showCustomerDetailsButton == null) {
        break missingId;
      }

      id = R.id.time_item;
      DateFormItem timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      // Reached only after all 22 lookups succeed; the ScrollView cast is the last check before
      // the fields are set.
      return new FragmentBoardingAppointmentBinding((ScrollView) rootView, addAddon, addonContainer,
          alertsProgress, apptStatTextView, bookMoreButton, chargeDepositSwitchItem,
          customerAlertsTextView, customerPickerItem, dateItem, daysItem, endDateItem, endTimeItem,
          feedingNotesFormItem, form, medicalNotesFormItem, notesFormItem, notesSpinner,
          resourceItem, serviceItem, serviceProviderItem, showCustomerDetailsButton, timeItem);
    }
    // getResourceName turns the int ID into its "package:type/entry" form, which makes the message
    // readable. For example, it gives "com.velmeren:id/add_addon" when the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so inflate and bind never hand back a binding with a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
