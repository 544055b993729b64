/*
 * Binds the view_walk_in_service_receipt_header layout, a LinearLayout root with four required
 * TextViews. Both inflate overloads end in bind, which looks each TextView up by id in a fixed
 * order. It throws NullPointerException naming the first one absent, and otherwise passes all four
 * and the cast root to the private constructor.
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

public final class ViewWalkInServiceReceiptHeaderBinding implements ViewBinding {
  /**
   * The view given to bind, cast to LinearLayout. getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView dateTimeTextView;

  @NonNull
  public final TextView storeNameTextView;

  private ViewWalkInServiceReceiptHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addressTextView, @NonNull TextView customerNameTextView,
      @NonNull TextView dateTimeTextView, @NonNull TextView storeNameTextView) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.customerNameTextView = customerNameTextView;
    this.dateTimeTextView = dateTimeTextView;
    this.storeNameTextView = storeNameTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWalkInServiceReceiptHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWalkInServiceReceiptHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the LinearLayout root instead of parent. Attaching
    // is done manually just below.
    View root = inflater.inflate(R.layout.view_walk_in_service_receipt_header, parent, false);
    if (attachToParent) {
      // With attachToParent true and no parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWalkInServiceReceiptHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Lookups follow the field order. If both the address and store name views are absent, the
    // message names address_text_view, because the first null ends the block.
    missingId: {
      id = R.id.address_text_view;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.date_time_text_view;
      TextView dateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeTextView == null) {
        break missingId;
      }

      id = R.id.store_name_text_view;
      TextView storeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after the four
      // lookups have succeeded.
      return new ViewWalkInServiceReceiptHeaderBinding((LinearLayout) rootView, addressTextView,
          customerNameTextView, dateTimeTextView, storeNameTextView);
    }
    // Only breaks reach here. id names the view that was null and is turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
