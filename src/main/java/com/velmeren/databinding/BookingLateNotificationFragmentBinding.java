/*
 * Binds the booking_late_notification_fragment layout: it inflates or receives the LinearLayout
 * root, finds five required child views by id and keeps them in final public fields. Both inflate
 * overloads end in bind. bind either builds a complete binding through the private constructor or
 * throws naming the first id it could not find, so callers never get a partly filled object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class BookingLateNotificationFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchFormItem enableShiftAppointmentItem;

  @NonNull
  public final Form form;

  @NonNull
  public final StepperNumberInputFromItem lateMinutesItem;

  @NonNull
  public final TextView messageInfoTextView;

  @NonNull
  public final TextInputFormItem messageTextItem;

  /**
   * Private, so bind is the only caller, and each view it passes in has already been checked
   * non-null.
   */
  private BookingLateNotificationFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem enableShiftAppointmentItem, @NonNull Form form,
      @NonNull StepperNumberInputFromItem lateMinutesItem, @NonNull TextView messageInfoTextView,
      @NonNull TextInputFormItem messageTextItem) {
    this.rootView = rootView;
    this.enableShiftAppointmentItem = enableShiftAppointmentItem;
    this.form = form;
    this.lateMinutesItem = lateMinutesItem;
    this.messageInfoTextView = messageInfoTextView;
    this.messageTextItem = messageTextItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingLateNotificationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingLateNotificationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted, so the returned view is the
    // layout's own root and not the parent; the parent still supplies layout params, and attaching
    // is done by hand below.
    View root = inflater.inflate(R.layout.booking_late_notification_fragment, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingLateNotificationFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id holding the missing view's id. Lookups run
    // in field order, so if both form and late_minutes_item are absent, the error names form.
    missingId: {
      id = R.id.enable_shift_appointment_item;
      SwitchFormItem enableShiftAppointmentItem = ViewBindings.findChildViewById(rootView, id);
      if (enableShiftAppointmentItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.late_minutes_item;
      StepperNumberInputFromItem lateMinutesItem = ViewBindings.findChildViewById(rootView, id);
      if (lateMinutesItem == null) {
        break missingId;
      }

      id = R.id.message_info_text_view;
      TextView messageInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageInfoTextView == null) {
        break missingId;
      }

      id = R.id.message_text_item;
      TextInputFormItem messageTextItem = ViewBindings.findChildViewById(rootView, id);
      if (messageTextItem == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root; any other root type fails here with
      // ClassCastException rather than the missing-view error.
      return new BookingLateNotificationFragmentBinding((LinearLayout) rootView,
          enableShiftAppointmentItem, form, lateMinutesItem, messageInfoTextView, messageTextItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
