/*
 * Binds the attributes-notes form item layout, a LinearLayout root with a title text view and a
 * ClearableEditText for the value. inflate creates the view tree, and bind resolves both children
 * by ID, throwing a NullPointerException that names the first missing one.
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
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FormItemAttributesNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the editable value control, typed as ClearableEditText rather than TextView.
   */
  @NonNull
  public final ClearableEditText textViewItemValue;

  @NonNull
  public final TextView titleTextView;

  private FormItemAttributesNotesBinding(@NonNull LinearLayout rootView,
      @NonNull ClearableEditText textViewItemValue, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.textViewItemValue = textViewItemValue;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemAttributesNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemAttributesNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, then added via addView only when attachToParent is
    // true, so bind always receives the inflated root. A true flag with a null parent throws in
    // addView.
    View root = inflater.inflate(R.layout.form_item_attributes_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemAttributesNotesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // titleTextView is looked up only once textViewItemValue is found, so a layout missing both
    // reports textViewItemValue.
    missingId: {
      id = R.id.textViewItemValue;
      ClearableEditText textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new FormItemAttributesNotesBinding((LinearLayout) rootView, textViewItemValue,
          titleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
