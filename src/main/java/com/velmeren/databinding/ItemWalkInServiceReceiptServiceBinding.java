/*
 * Gives typed access to the service text view and price text view of the
 * item_walk_in_service_receipt_service layout, whose root is a LinearLayout. Both inflate methods
 * end in bind. bind finds the price view first, then the service view, and throws naming the first
 * one missing. getRoot returns the root.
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

public final class ItemWalkInServiceReceiptServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up before serviceTextView, so it is the view reported when both are absent.
   */
  @NonNull
  public final TextView servicePriceTextView;

  @NonNull
  public final TextView serviceTextView;

  private ItemWalkInServiceReceiptServiceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView servicePriceTextView, @NonNull TextView serviceTextView) {
    this.rootView = rootView;
    this.servicePriceTextView = servicePriceTextView;
    this.serviceTextView = serviceTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalkInServiceReceiptServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalkInServiceReceiptServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root, not the parent, is what bind receives, because attaching is left until
    // after inflation.
    View root = inflater.inflate(R.layout.item_walk_in_service_receipt_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalkInServiceReceiptServiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If service_price_text_view is found but service_text_view is not, id is
    // R.id.service_text_view when the block is left.
    missingId: {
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

      // The root must be a LinearLayout. Another root class throws ClassCastException here.
      return new ItemWalkInServiceReceiptServiceBinding((LinearLayout) rootView,
          servicePriceTextView, serviceTextView);
    }
    // Converts id into its full resource name for the message, so the error names the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
