/*
 * Binds a booking notes row: a LinearLayout root with an EditText and a helper TextView. Callers
 * obtain a binding by inflating the layout or by passing an existing root to bind. Either way, the
 * two children are found by ID once and kept in final fields, so later code reads them without
 * further lookups. A layout lacking either child makes bind throw instead of returning a partial
 * binding.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FormItemBookingNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helperTextView;

  @NonNull
  public final EditText textViewItemValue;

  private FormItemBookingNotesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView helperTextView, @NonNull EditText textViewItemValue) {
    this.rootView = rootView;
    this.helperTextView = helperTextView;
    this.textViewItemValue = textViewItemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemBookingNotesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row comes back detached and must be added to a container by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemBookingNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_booking_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemBookingNotesBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.helperTextView;
      TextView helperTextView = ViewBindings.findChildViewById(rootView, id);
      if (helperTextView == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      // findChildViewById is generic, so a view with this ID that is not an EditText throws
      // ClassCastException at this assignment rather than breaking out.
      EditText textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      return new FormItemBookingNotesBinding((LinearLayout) rootView, helperTextView,
          textViewItemValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
