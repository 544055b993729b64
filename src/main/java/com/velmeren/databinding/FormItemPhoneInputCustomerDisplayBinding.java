/*
 * Binds a customer display row for phone input, exposing a single value text under a
 * RelativeLayout root. The inflate overloads inflate the layout and delegate to bind, which looks
 * up the one required id and throws, naming it, if it is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FormItemPhoneInputCustomerDisplayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView valueTextView;

  /**
   * Takes the already checked views from bind; both are stored as given.
   */
  private FormItemPhoneInputCustomerDisplayBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemPhoneInputCustomerDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemPhoneInputCustomerDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done manually afterwards, so parent here only affects the root's layout params.
    View root = inflater.inflate(R.layout.form_item_phone_input_customer_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormItemPhoneInputCustomerDisplayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // With one required view, the block either exits with id set to R.id.valueTextView or returns.
    missingId: {
      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new FormItemPhoneInputCustomerDisplayBinding((RelativeLayout) rootView, valueTextView);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
