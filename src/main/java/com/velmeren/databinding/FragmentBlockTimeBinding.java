/*
 * Binds the fragment_block_time layout: a ScrollView root around a Form with items for start date,
 * start and end time, a service provider option, and notes with a spinner. It also holds a group
 * of standing appointment controls: a switch, a days option, an end date and a stepper for the
 * number of days. The inflate overloads create the view and hand it to bind. Bind looks up all
 * eleven child ids and either returns a binding with every field set or throws, naming the first
 * missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * The fields are final and set once from bind, so they keep referring to the views found at bind
 * time even if the hierarchy changes later.
 */
public final class FragmentBlockTimeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final DateFormItem endTimeItem;

  /**
   * Found as a child by id, unlike the payment binding, whose form is the root; here the root is
   * the ScrollView.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final ProgressBar notesSpinner;

  @NonNull
  public final OptionFormItem serviceProviderItem;

  @NonNull
  public final OptionFormItem standingAppointmentDaysItem;

  @NonNull
  public final DateFormItem standingAppointmentEndDateItem;

  @NonNull
  public final StepperNumberInputFromItem standingAppointmentNumberOfDaysItem;

  @NonNull
  public final SwitchFormItem standingAppointmentSwitchItem;

  @NonNull
  public final DateFormItem startDateItem;

  @NonNull
  public final DateFormItem startTimeItem;

  private FragmentBlockTimeBinding(@NonNull ScrollView rootView, @NonNull DateFormItem endTimeItem,
      @NonNull Form form, @NonNull TextInputFormItem notesFormItem,
      @NonNull ProgressBar notesSpinner, @NonNull OptionFormItem serviceProviderItem,
      @NonNull OptionFormItem standingAppointmentDaysItem,
      @NonNull DateFormItem standingAppointmentEndDateItem,
      @NonNull StepperNumberInputFromItem standingAppointmentNumberOfDaysItem,
      @NonNull SwitchFormItem standingAppointmentSwitchItem, @NonNull DateFormItem startDateItem,
      @NonNull DateFormItem startTimeItem) {
    this.rootView = rootView;
    this.endTimeItem = endTimeItem;
    this.form = form;
    this.notesFormItem = notesFormItem;
    this.notesSpinner = notesSpinner;
    this.serviceProviderItem = serviceProviderItem;
    this.standingAppointmentDaysItem = standingAppointmentDaysItem;
    this.standingAppointmentEndDateItem = standingAppointmentEndDateItem;
    this.standingAppointmentNumberOfDaysItem = standingAppointmentNumberOfDaysItem;
    this.standingAppointmentSwitchItem = standingAppointmentSwitchItem;
    this.startDateItem = startDateItem;
    this.startTimeItem = startTimeItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBlockTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no container layout params, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBlockTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false, so parent only supplies layout params; the addView below does the
    // attaching and throws NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_block_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBlockTimeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported after the block.
    int id;
    // Lookups run in field order and stop at the first null, so if start_date_item and
    // start_time_item are both missing, the exception names start_date_item.
    missingId: {
      id = R.id.end_time_item;
      DateFormItem endTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (endTimeItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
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

      id = R.id.service_provider_item;
      OptionFormItem serviceProviderItem = ViewBindings.findChildViewById(rootView, id);
      if (serviceProviderItem == null) {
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

      id = R.id.start_date_item;
      DateFormItem startDateItem = ViewBindings.findChildViewById(rootView, id);
      if (startDateItem == null) {
        break missingId;
      }

      id = R.id.start_time_item;
      DateFormItem startTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (startTimeItem == null) {
        break missingId;
      }

      // This cast throws ClassCastException when the root is not a ScrollView, after all eleven
      // lookups have already succeeded.
      return new FragmentBlockTimeBinding((ScrollView) rootView, endTimeItem, form, notesFormItem,
          notesSpinner, serviceProviderItem, standingAppointmentDaysItem,
          standingAppointmentEndDateItem, standingAppointmentNumberOfDaysItem,
          standingAppointmentSwitchItem, startDateItem, startTimeItem);
    }
    // id still holds the lookup that failed, and getResourceName turns it into package:type/entry
    // form, for example ending in id/notes_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
