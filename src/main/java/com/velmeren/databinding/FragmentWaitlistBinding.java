/*
 * Binds the fragment_waitlist layout, a ScrollView holding a form of picker, date, switch, option
 * and text items, to a typed holder. inflate builds the tree and passes it to bind in every case,
 * and bind looks up nine children by id beneath the root in a fixed order before it casts the
 * root. Callers read and fill the form through the public fields; the binding holds no other state
 * and does no checking of the values entered.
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
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.Specific.CustomerPickerItem;
import com.velmeren.UI.Shared.Forms.Specific.ServicePickerItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentWaitlistBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CustomerPickerItem customerPickerItem;

  @NonNull
  public final SwitchFormItem employeePreferenceSwitchItem;

  @NonNull
  public final DateFormItem endDateItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem notesFormItem;

  @NonNull
  public final OptionFormItem resourceItem;

  @NonNull
  public final ServicePickerItem serviceItem;

  @NonNull
  public final OptionFormItem serviceProviderItem;

  @NonNull
  public final DateFormItem startDateItem;

  private FragmentWaitlistBinding(@NonNull ScrollView rootView,
      @NonNull CustomerPickerItem customerPickerItem,
      @NonNull SwitchFormItem employeePreferenceSwitchItem, @NonNull DateFormItem endDateItem,
      @NonNull Form form, @NonNull TextInputFormItem notesFormItem,
      @NonNull OptionFormItem resourceItem, @NonNull ServicePickerItem serviceItem,
      @NonNull OptionFormItem serviceProviderItem, @NonNull DateFormItem startDateItem) {
    this.rootView = rootView;
    this.customerPickerItem = customerPickerItem;
    this.employeePreferenceSwitchItem = employeePreferenceSwitchItem;
    this.endDateItem = endDateItem;
    this.form = form;
    this.notesFormItem = notesFormItem;
    this.resourceItem = resourceItem;
    this.serviceItem = serviceItem;
    this.serviceProviderItem = serviceProviderItem;
    this.startDateItem = startDateItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attaching happens next, and
    // requesting it with a null parent would throw NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_waitlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitlistBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so reordering them changes which id
      // the error message names when several are absent.
      id = R.id.customer_picker_item;
      CustomerPickerItem customerPickerItem = ViewBindings.findChildViewById(rootView, id);
      if (customerPickerItem == null) {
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

      id = R.id.form;
      // The form is a view separate from the root and is found by id like the items; every item is
      // searched beneath the root rather than beneath the form, so bind succeeds wherever the
      // items sit under the root.
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.notes_form_item;
      TextInputFormItem notesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (notesFormItem == null) {
        break missingId;
      }

      id = R.id.resource_item;
      // resourceItem and serviceProviderItem share the OptionFormItem type, as startDateItem and
      // endDateItem share DateFormItem, so swapping their ids in the layout would not fail here
      // and would bind the wrong views without error.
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

      id = R.id.start_date_item;
      DateFormItem startDateItem = ViewBindings.findChildViewById(rootView, id);
      if (startDateItem == null) {
        break missingId;
      }

      return new FragmentWaitlistBinding((ScrollView) rootView, customerPickerItem,
          employeePreferenceSwitchItem, endDateItem, form, notesFormItem, resourceItem, serviceItem,
          serviceProviderItem, startDateItem);
    }
    // Worked case: if end_date_item is missing, the first two lookups succeed, id is set to
    // end_date_item, the break lands here, and the message names end_date_item while the six later
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
