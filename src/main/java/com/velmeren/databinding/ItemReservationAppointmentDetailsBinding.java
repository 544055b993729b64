/*
 * Connects the item_reservation_appointment_details layout to typed fields for its date, date
 * title, service name and service title views. Both inflate overloads end in bind. bind looks up
 * the four ids in a fixed order and builds the object only when all of them are found. Otherwise
 * it throws, naming the first missing id. After construction the object only holds references, and
 * getRoot returns the LinearLayout that a caller adds to a screen or list.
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

public final class ItemReservationAppointmentDetailsBinding implements ViewBinding {
  /**
   * The top view of the layout, returned by getRoot. bind casts the root to LinearLayout, so a
   * root of any other class makes bind throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView dateTitleTextView;

  @NonNull
  public final TextView serviceNameTextView;

  @NonNull
  public final TextView serviceTitleTextView;

  private ItemReservationAppointmentDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTextView, @NonNull TextView dateTitleTextView,
      @NonNull TextView serviceNameTextView, @NonNull TextView serviceTitleTextView) {
    this.rootView = rootView;
    this.dateTextView = dateTextView;
    this.dateTitleTextView = dateTitleTextView;
    this.serviceNameTextView = serviceNameTextView;
    this.serviceTitleTextView = serviceTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReservationAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root takes no layout parameters from a container and is
    // attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReservationAppointmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root and not the
    // parent, which is what bind needs. The parent only supplies layout parameters, and attaching
    // happens below. When attachToParent is true the parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_reservation_appointment_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReservationAppointmentDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id tried, so leaving the block reports exactly the first missing
    // view, e.g. "Missing required view with ID: com.velmeren:id/date_text_view".
    missingId: {
      id = R.id.date_text_view;
      // findChildViewById searches the views below rootView, not rootView itself, so the root's
      // own id is never matched here.
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.date_title_text_view;
      TextView dateTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTitleTextView == null) {
        break missingId;
      }

      id = R.id.service_name_text_view;
      TextView serviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameTextView == null) {
        break missingId;
      }

      id = R.id.service_title_text_view;
      TextView serviceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitleTextView == null) {
        break missingId;
      }

      // This point is reached only after all four lookups succeeded.
      return new ItemReservationAppointmentDetailsBinding((LinearLayout) rootView, dateTextView,
          dateTitleTextView, serviceNameTextView, serviceTitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
