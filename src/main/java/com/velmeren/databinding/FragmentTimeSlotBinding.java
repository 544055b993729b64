/*
 * Inflates or wraps the time-slot picker layout, whose root is a Form, and exposes a date item, a
 * month option item and a GridView of slots. bind looks the three children up by id and also
 * exposes the root itself as form, so form and getRoot return the same object. The first missing
 * child ends the lookup with an exception that names its resource.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.DateFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentTimeSlotBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final DateFormItem availableDaysItem;

  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem requestedMonthItem;

  @NonNull
  public final GridView timeSlotItemsGrid;

  private FragmentTimeSlotBinding(@NonNull Form rootView, @NonNull DateFormItem availableDaysItem,
      @NonNull Form form, @NonNull OptionFormItem requestedMonthItem,
      @NonNull GridView timeSlotItemsGrid) {
    this.rootView = rootView;
    this.availableDaysItem = availableDaysItem;
    this.form = form;
    this.requestedMonthItem = requestedMonthItem;
    this.timeSlotItemsGrid = timeSlotItemsGrid;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeSlotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeSlotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching is left to the flag
    // below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_time_slot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeSlotBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order available days, month, grid, and the first null one breaks out with
    // its id kept for the error message.
    missingId: {
      id = R.id.available_days_item;
      DateFormItem availableDaysItem = ViewBindings.findChildViewById(rootView, id);
      if (availableDaysItem == null) {
        break missingId;
      }

      // The root is cast rather than searched for, and this happens after the first lookup but
      // before the other two. For a root that is not a Form, a missing available_days_item is
      // reported as missing, while any other case fails here with ClassCastException.
      Form form = (Form) rootView;

      id = R.id.requested_month_item;
      OptionFormItem requestedMonthItem = ViewBindings.findChildViewById(rootView, id);
      if (requestedMonthItem == null) {
        break missingId;
      }

      id = R.id.timeSlotItemsGrid;
      GridView timeSlotItemsGrid = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotItemsGrid == null) {
        break missingId;
      }

      // Passes the root twice, once as the private root and once as form, which matches the
      // constructor's parameter order.
      return new FragmentTimeSlotBinding((Form) rootView, availableDaysItem, form,
          requestedMonthItem, timeSlotItemsGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
