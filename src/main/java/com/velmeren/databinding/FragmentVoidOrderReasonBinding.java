/*
 * Binds the fragment_void_order_reason layout, which holds two buttons, a controls row, a message
 * text and a radio group, to a typed holder whose public fields give callers direct access to
 * those views. Both inflate overloads end in bind, which looks up the five children beneath the
 * root and only then casts the root to LinearLayout. A binding is built only when every child is
 * present; otherwise the constructor is never reached and bind throws.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentVoidOrderReasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final LinearLayout conrollsLayout;

  @NonNull
  public final AppCompatButton voidButton;

  @NonNull
  public final TextView voidReasonMessageTextView;

  @NonNull
  public final RadioGroup voidReasonRadioGroup;

  private FragmentVoidOrderReasonBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull LinearLayout conrollsLayout,
      @NonNull AppCompatButton voidButton, @NonNull TextView voidReasonMessageTextView,
      @NonNull RadioGroup voidReasonRadioGroup) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.conrollsLayout = conrollsLayout;
    this.voidButton = voidButton;
    this.voidReasonMessageTextView = voidReasonMessageTextView;
    this.voidReasonRadioGroup = voidReasonRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoidOrderReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoidOrderReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_void_order_reason, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null because addView is called on it; the
      // one-argument overload avoids this by passing null and false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoidOrderReasonBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.cancel_button;
      // findChildViewById is generic, so the result is cast to AppCompatButton at this assignment;
      // a view with this id but another class throws ClassCastException here instead of reaching
      // the missing-id path.
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.conrolls_layout;
      LinearLayout conrollsLayout = ViewBindings.findChildViewById(rootView, id);
      if (conrollsLayout == null) {
        break missingId;
      }

      id = R.id.void_button;
      AppCompatButton voidButton = ViewBindings.findChildViewById(rootView, id);
      if (voidButton == null) {
        break missingId;
      }

      id = R.id.void_reason_message_text_view;
      TextView voidReasonMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (voidReasonMessageTextView == null) {
        break missingId;
      }

      id = R.id.void_reason_radio_group;
      RadioGroup voidReasonRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (voidReasonRadioGroup == null) {
        break missingId;
      }

      return new FragmentVoidOrderReasonBinding((LinearLayout) rootView, cancelButton,
          conrollsLayout, voidButton, voidReasonMessageTextView, voidReasonRadioGroup);
    }
    // id still holds the last id tried, so if void_button is missing after cancel_button and
    // conrolls_layout were found, the message names void_button and the last two lookups never
    // run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
