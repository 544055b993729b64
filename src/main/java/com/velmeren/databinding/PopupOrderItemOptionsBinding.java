/*
 * Binds the popup_order_item_options layout: a LinearLayout root with three SwitchFormItem
 * children and one TextView. The inflate overloads create the view tree and pass its root to bind,
 * which looks up all four children by id and builds the instance only when every one is present.
 * Fields are final and set once; the root stays private behind getRoot.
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
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class PopupOrderItemOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchFormItem applyAutoDiscountsItem;

  @NonNull
  public final TextView seeDescriptionTextView;

  @NonNull
  public final SwitchFormItem sendToKitchenItem;

  @NonNull
  public final SwitchFormItem taxableItem;

  /**
   * Private; its values reach it only from bind, after each has been checked for null.
   */
  private PopupOrderItemOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem applyAutoDiscountsItem,
      @NonNull TextView seeDescriptionTextView, @NonNull SwitchFormItem sendToKitchenItem,
      @NonNull SwitchFormItem taxableItem) {
    this.rootView = rootView;
    this.applyAutoDiscountsItem = applyAutoDiscountsItem;
    this.seeDescriptionTextView = seeDescriptionTextView;
    this.sendToKitchenItem = sendToKitchenItem;
    this.taxableItem = taxableItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupOrderItemOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the root carries no parent-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupOrderItemOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so inflate returns the layout root; when attachToParent is true
    // the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.popup_order_item_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupOrderItemOptionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in the order apply_auto_discounts_item, see_description_text_view,
    // send_to_kitchen_item, taxable_item; the first null breaks out with id set to that view's id.
    missingId: {
      id = R.id.apply_auto_discounts_item;
      SwitchFormItem applyAutoDiscountsItem = ViewBindings.findChildViewById(rootView, id);
      if (applyAutoDiscountsItem == null) {
        break missingId;
      }

      id = R.id.see_description_text_view;
      TextView seeDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (seeDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.send_to_kitchen_item;
      SwitchFormItem sendToKitchenItem = ViewBindings.findChildViewById(rootView, id);
      if (sendToKitchenItem == null) {
        break missingId;
      }

      id = R.id.taxable_item;
      SwitchFormItem taxableItem = ViewBindings.findChildViewById(rootView, id);
      if (taxableItem == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other root type fails here with
      // ClassCastException rather than the missing-view message.
      return new PopupOrderItemOptionsBinding((LinearLayout) rootView, applyAutoDiscountsItem,
          seeDescriptionTextView, sendToKitchenItem, taxableItem);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
