/*
 * Binds the appointment list row: thirteen child views, including two MaterialGlyphView instances,
 * under a LinearLayout root. inflate builds the tree from item_appointment_list and passes it to
 * bind. bind looks each child up by ID in alphabetical field order and returns an instance only
 * when all thirteen exist. A missing child ends bind with a NullPointerException naming that ID,
 * so a layout edit that removes or renames any of these IDs fails at bind time rather than at
 * first use of the field.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemAppointmentListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addonTextView;

  /**
   * Typed as MaterialGlyphView, so the layout must declare this ID with that view type; a view of
   * another type here makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final MaterialGlyphView bookingStatusIcon;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView employeeTextView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final MaterialGlyphView moreButton;

  @NonNull
  public final TextView servicePriceTextView;

  @NonNull
  public final TextView serviceTextView;

  @NonNull
  public final TextView statusColorTextView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView totalPriceTextView;

  /**
   * Parameter order matches the call at the end of bind; swapping two TextView arguments there
   * would still compile and silently bind the wrong views.
   */
  private ItemAppointmentListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addonTextView, @NonNull MaterialGlyphView bookingStatusIcon,
      @NonNull TextView customerTextView, @NonNull TextView dateTextView,
      @NonNull TextView employeeTextView, @NonNull LinearLayout headerLayout,
      @NonNull MaterialGlyphView moreButton, @NonNull TextView servicePriceTextView,
      @NonNull TextView serviceTextView, @NonNull TextView statusColorTextView,
      @NonNull TextView statusTextView, @NonNull TextView timeTextView,
      @NonNull TextView totalPriceTextView) {
    this.rootView = rootView;
    this.addonTextView = addonTextView;
    this.bookingStatusIcon = bookingStatusIcon;
    this.customerTextView = customerTextView;
    this.dateTextView = dateTextView;
    this.employeeTextView = employeeTextView;
    this.headerLayout = headerLayout;
    this.moreButton = moreButton;
    this.servicePriceTextView = servicePriceTextView;
    this.serviceTextView = serviceTextView;
    this.statusColorTextView = statusColorTextView;
    this.statusTextView = statusTextView;
    this.timeTextView = timeTextView;
    this.totalPriceTextView = totalPriceTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppointmentListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout parameters are generated for the root, and the view is left
    // unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppointmentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so the inflater returns the row itself; attaching
    // through addView afterwards keeps bind working on the row rather than on the parent. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_appointment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppointmentListBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so breaking out carries the failing ID to the code
    // after the block; for instance, if only more_button is absent, six lookups succeed and the
    // message names more_button.
    missingId: {
      id = R.id.addon_text_view;
      TextView addonTextView = ViewBindings.findChildViewById(rootView, id);
      if (addonTextView == null) {
        break missingId;
      }

      id = R.id.booking_status_icon;
      MaterialGlyphView bookingStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusIcon == null) {
        break missingId;
      }

      id = R.id.customer_text_view;
      TextView customerTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.employee_text_view;
      TextView employeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeTextView == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.more_button;
      MaterialGlyphView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.service_price_text_view;
      TextView servicePriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (servicePriceTextView == null) {
        break missingId;
      }

      id = R.id.service_text_view;
      TextView serviceTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTextView == null) {
        break missingId;
      }

      id = R.id.status_color_text_view;
      TextView statusColorTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusColorTextView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.time_text_view;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.total_price_text_view;
      TextView totalPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalPriceTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; otherwise ClassCastException is
      // thrown after all lookups succeed.
      return new ItemAppointmentListBinding((LinearLayout) rootView, addonTextView,
          bookingStatusIcon, customerTextView, dateTextView, employeeTextView, headerLayout,
          moreButton, servicePriceTextView, serviceTextView, statusColorTextView, statusTextView,
          timeTextView, totalPriceTextView);
    }
    // Reached only through a break, since the block's last statement returns; the resource name
    // makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
