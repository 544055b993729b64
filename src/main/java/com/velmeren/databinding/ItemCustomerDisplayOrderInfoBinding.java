/*
 * Gives typed access to the label and value text views of the item_customer_display_order_info
 * layout, whose root must be a RelativeLayout. The inflate overloads and bind all return a holder
 * only after both views are found under the root.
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

public final class ItemCustomerDisplayOrderInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView orderInfoLabelTextView;

  @NonNull
  public final TextView orderInfoValueTextView;

  private ItemCustomerDisplayOrderInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView orderInfoLabelTextView, @NonNull TextView orderInfoValueTextView) {
    this.rootView = rootView;
    this.orderInfoLabelTextView = orderInfoLabelTextView;
    this.orderInfoValueTextView = orderInfoValueTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerDisplayOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomerDisplayOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the row root itself; attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_customer_display_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerDisplayOrderInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, so a break leaves it set to the ID of the view that was
    // not found.
    missingId: {
      id = R.id.orderInfoLabelTextView;
      TextView orderInfoLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInfoLabelTextView == null) {
        break missingId;
      }

      id = R.id.orderInfoValueTextView;
      TextView orderInfoValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInfoValueTextView == null) {
        break missingId;
      }

      // The holder is built only once both text views are present; a non-RelativeLayout root fails
      // here with ClassCastException.
      return new ItemCustomerDisplayOrderInfoBinding((RelativeLayout) rootView,
          orderInfoLabelTextView, orderInfoValueTextView);
    }
    // For example, if orderInfoValueTextView is missing, the label lookup has already passed and
    // the message names only the value view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
