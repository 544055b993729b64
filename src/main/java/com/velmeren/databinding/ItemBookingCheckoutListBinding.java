/*
 * Maps the item_booking_checkout_list layout onto a typed object: a LinearLayout root with five
 * TextViews and a RelativeLayout under it. Callers get an instance either from inflate or from
 * bind on an existing tree; inflate inflates without attaching, adds the view to parent if asked,
 * then calls bind. bind resolves the six children in a fixed order and stores each id before its
 * lookup so that a failed lookup can report it. It builds the binding only after all six lookups
 * succeed.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemBookingCheckoutListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView employeeTextView;

  @NonNull
  public final RelativeLayout notesContainer;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final TextView titleTextView;

  private ItemBookingCheckoutListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView customerTextView, @NonNull TextView dateTextView,
      @NonNull TextView employeeTextView, @NonNull RelativeLayout notesContainer,
      @NonNull TextView notesTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.customerTextView = customerTextView;
    this.dateTextView = dateTextView;
    this.employeeTextView = employeeTextView;
    this.notesContainer = notesContainer;
    this.notesTextView = notesTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookingCheckoutListBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree with no parent and no attachment, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookingCheckoutListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_booking_checkout_list, parent, false);
    // When attachToParent is true, parent must be non-null. Attaching here instead of in the
    // inflater keeps root as the layout's own LinearLayout.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookingCheckoutListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // The RelativeLayout is looked up by id like the text views. The result is typed by the
      // variable it is assigned to, so a view of another class under this id fails with a
      // ClassCastException.
      id = R.id.notes_container;
      RelativeLayout notesContainer = ViewBindings.findChildViewById(rootView, id);
      if (notesContainer == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new ItemBookingCheckoutListBinding((LinearLayout) rootView, customerTextView,
          dateTextView, employeeTextView, notesContainer, notesTextView, titleTextView);
    }
    // id still holds the last id tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
