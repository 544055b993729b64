/*
 * Gives typed access to the child views of the item_order_item_list layout: one AppCompatButton
 * and five TextViews under a LinearLayout root. inflate creates the layout, optionally adds it to
 * a parent, and then calls bind; bind can also be used alone on an existing root. bind resolves
 * the six IDs one after another and throws a NullPointerException that names the first missing
 * one, so a returned binding never holds a null view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemOrderItemListBinding implements ViewBinding {
  /**
   * bind fills this by casting the view it receives, and getRoot returns this same instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton buyAgainButton;

  @NonNull
  public final TextView multiplyTextView;

  @NonNull
  public final TextView orderItemCreatedOn;

  @NonNull
  public final TextView orderItemInfo;

  @NonNull
  public final TextView orderItemQuantity;

  @NonNull
  public final TextView orderItemTotal;

  /**
   * This is called only from bind, after every argument has been checked for null.
   */
  private ItemOrderItemListBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton buyAgainButton, @NonNull TextView multiplyTextView,
      @NonNull TextView orderItemCreatedOn, @NonNull TextView orderItemInfo,
      @NonNull TextView orderItemQuantity, @NonNull TextView orderItemTotal) {
    this.rootView = rootView;
    this.buyAgainButton = buyAgainButton;
    this.multiplyTextView = multiplyTextView;
    this.orderItemCreatedOn = orderItemCreatedOn;
    this.orderItemInfo = orderItemInfo;
    this.orderItemQuantity = orderItemQuantity;
    this.orderItemTotal = orderItemTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderItemListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent with no attaching, so the returned root is detached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderItemListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view here. A non-null parent only shapes the layout params
    // of the root.
    View root = inflater.inflate(R.layout.item_order_item_list, parent, false);
    if (attachToParent) {
      // A non-null parent is required here; with null, this throws NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderItemListBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.buyAgainButton;
      AppCompatButton buyAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (buyAgainButton == null) {
        break missingId;
      }

      id = R.id.multiplyTextView;
      TextView multiplyTextView = ViewBindings.findChildViewById(rootView, id);
      if (multiplyTextView == null) {
        break missingId;
      }

      id = R.id.order_item_created_on;
      TextView orderItemCreatedOn = ViewBindings.findChildViewById(rootView, id);
      if (orderItemCreatedOn == null) {
        break missingId;
      }

      id = R.id.order_item_info;
      TextView orderItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderItemInfo == null) {
        break missingId;
      }

      id = R.id.order_item_quantity;
      TextView orderItemQuantity = ViewBindings.findChildViewById(rootView, id);
      if (orderItemQuantity == null) {
        break missingId;
      }

      id = R.id.order_item_total;
      TextView orderItemTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderItemTotal == null) {
        break missingId;
      }

      // Only reached when all six lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ItemOrderItemListBinding((LinearLayout) rootView, buyAgainButton, multiplyTextView,
          orderItemCreatedOn, orderItemInfo, orderItemQuantity, orderItemTotal);
    }
    // Converts the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
