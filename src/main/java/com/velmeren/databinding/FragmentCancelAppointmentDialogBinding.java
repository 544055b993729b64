/*
 * Binds the cancel-appointment dialog layout, whose root is a Form holding a segmented control
 * item, a button and a text input item. bind looks the three children up by id, takes the root
 * itself as the form field, and throws naming the first missing id. inflate always ends in bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentCancelAppointmentDialogBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final SegmentedControlFormItem appointmentStatusItem;

  @NonNull
  public final AppCompatButton cancelAppointmentButton;

  /**
   * The same object as rootView, filled in by casting the root.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem reasonFormItem;

  private FragmentCancelAppointmentDialogBinding(@NonNull Form rootView,
      @NonNull SegmentedControlFormItem appointmentStatusItem,
      @NonNull AppCompatButton cancelAppointmentButton, @NonNull Form form,
      @NonNull TextInputFormItem reasonFormItem) {
    this.rootView = rootView;
    this.appointmentStatusItem = appointmentStatusItem;
    this.cancelAppointmentButton = cancelAppointmentButton;
    this.form = form;
    this.reasonFormItem = reasonFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCancelAppointmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCancelAppointmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root by hand keeps bind working on the
    // layout root rather than on the parent.
    View root = inflater.inflate(R.layout.fragment_cancel_appointment_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCancelAppointmentDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order matters only for the message. If both appointment_status_item and reason_form_item are
    // absent, the exception names appointment_status_item because it is looked up first.
    missingId: {
      id = R.id.appointment_status_item;
      SegmentedControlFormItem appointmentStatusItem = ViewBindings.findChildViewById(rootView, id);
      if (appointmentStatusItem == null) {
        break missingId;
      }

      id = R.id.cancel_appointment_button;
      AppCompatButton cancelAppointmentButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelAppointmentButton == null) {
        break missingId;
      }

      // findChildViewById does not match the root, so the root is cast instead. A root that is not
      // a Form throws ClassCastException here, after two lookups have passed.
      Form form = (Form) rootView;

      id = R.id.reason_form_item;
      TextInputFormItem reasonFormItem = ViewBindings.findChildViewById(rootView, id);
      if (reasonFormItem == null) {
        break missingId;
      }

      return new FragmentCancelAppointmentDialogBinding((Form) rootView, appointmentStatusItem,
          cancelAppointmentButton, form, reasonFormItem);
    }
    // id holds the last id assigned before the break, which is the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
