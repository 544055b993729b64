/*
 * Binds the three booking text views of the hover_popup_extra_fields layout on a LinearLayout
 * root. inflate builds the tree and passes it to bind, which finds each child by id before calling
 * the private constructor. A missing id ends in a NullPointerException naming that id, so callers
 * never get a binding with empty fields.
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

@SuppressWarnings("ALL")
public final class HoverPopupExtraFieldsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookedByTextView;

  @NonNull
  public final TextView bookingTotalTextView;

  @NonNull
  public final TextView bookingTypeTextView;

  private HoverPopupExtraFieldsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookedByTextView, @NonNull TextView bookingTotalTextView,
      @NonNull TextView bookingTypeTextView) {
    this.rootView = rootView;
    this.bookedByTextView = bookedByTextView;
    this.bookingTotalTextView = bookingTotalTextView;
    this.bookingTypeTextView = bookingTypeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HoverPopupExtraFieldsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HoverPopupExtraFieldsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so that layout params match its type; the view is attached in the
    // next step and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.hover_popup_extra_fields, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HoverPopupExtraFieldsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // The order of lookups decides which id is reported: with booked_by and booking_type both
      // absent, the message names booked_by_text_view.
      id = R.id.booked_by_text_view;
      TextView bookedByTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookedByTextView == null) {
        break missingId;
      }

      id = R.id.booking_total_text_view;
      TextView bookingTotalTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookingTotalTextView == null) {
        break missingId;
      }

      id = R.id.booking_type_text_view;
      TextView bookingTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (bookingTypeTextView == null) {
        break missingId;
      }

      // The root is cast only after all three children were found, so a non-LinearLayout root
      // throws ClassCastException, not the missing-view exception.
      return new HoverPopupExtraFieldsBinding((LinearLayout) rootView, bookedByTextView,
          bookingTotalTextView, bookingTypeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
