/*
 * Binds the additional-options fragment layout, whose root is itself a Form holding two
 * TextViewFormItem entries, for appointment transfer and for late notification. bind resolves the
 * two items by ID and reuses the root as the form field, so getRoot() and form refer to the same
 * object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class EmplyeeAdditionalOptionsFragmentBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextViewFormItem appointmentTransferFormItem;

  @NonNull
  public final Form form;

  @NonNull
  public final TextViewFormItem lateNotificationFormItem;

  private EmplyeeAdditionalOptionsFragmentBinding(@NonNull Form rootView,
      @NonNull TextViewFormItem appointmentTransferFormItem, @NonNull Form form,
      @NonNull TextViewFormItem lateNotificationFormItem) {
    this.rootView = rootView;
    this.appointmentTransferFormItem = appointmentTransferFormItem;
    this.form = form;
    this.lateNotificationFormItem = lateNotificationFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static EmplyeeAdditionalOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmplyeeAdditionalOptionsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.emplyee_additional_options_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmplyeeAdditionalOptionsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.appointment_transfer_form_item;
      TextViewFormItem appointmentTransferFormItem = ViewBindings.findChildViewById(rootView, id);
      if (appointmentTransferFormItem == null) {
        break missingId;
      }

      // The form needs no lookup because it is the root. id is not changed here, so a root of
      // another type fails with ClassCastException rather than the missing-ID error.
      Form form = (Form) rootView;

      // This item is checked after the form cast, so a missing late_notification_form_item is
      // reported only when the root is already a Form.
      id = R.id.late_notification_form_item;
      TextViewFormItem lateNotificationFormItem = ViewBindings.findChildViewById(rootView, id);
      if (lateNotificationFormItem == null) {
        break missingId;
      }

      return new EmplyeeAdditionalOptionsFragmentBinding((Form) rootView,
          appointmentTransferFormItem, form, lateNotificationFormItem);
    }
    // This line is reached only when one of the two items is missing, and id holds that item's ID.
    // For example, it names appointment_transfer_form_item if the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
