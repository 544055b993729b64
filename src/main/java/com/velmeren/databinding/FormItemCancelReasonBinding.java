/*
 * Binds a cancel reason row: a LinearLayout root holding an EditText for the reason and a helper
 * TextView. inflate creates the row, optionally attaches it, and delegates to bind. bind resolves
 * the helper first and the input second, returning a binding only when both exist. Fields are
 * final and set once by the private constructor, so a binding always points at the views found
 * when it was built.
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

public final class FormItemCancelReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helperTextView;

  @NonNull
  public final EditText textViewItemValue;

  private FormItemCancelReasonBinding(@NonNull LinearLayout rootView,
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
  public static FormItemCancelReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemCancelReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_cancel_reason, parent, false);
    // Attaching happens here instead of through the inflater so that the returned root stays the
    // row. A true flag with a null parent fails at this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemCancelReasonBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.helperTextView;
      TextView helperTextView = ViewBindings.findChildViewById(rootView, id);
      if (helperTextView == null) {
        break missingId;
      }

      id = R.id.textViewItemValue;
      EditText textViewItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemValue == null) {
        break missingId;
      }

      return new FormItemCancelReasonBinding((LinearLayout) rootView, helperTextView,
          textViewItemValue);
    }
    // Reached only through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
