/*
 * Gives typed access to the vendor edit layout: cost, MSRP and purchasing-quantity number inputs,
 * SKU text input, vendor and stock-unit options, an info text and a delete button. Both inflate
 * overloads inflate R.layout.fragment_product_vendor_edit, optionally add it to a parent, and pass
 * the root to bind. bind finds eight child views by id in a fixed order and throws on the first
 * one missing. Otherwise it builds the binding, whose root is a ScrollView.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentProductVendorEditBinding implements ViewBinding {
  /**
   * Typed as ScrollView because bind casts the root to that class; reachable through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberInputFormItem vendorCostItem;

  @NonNull
  public final AppCompatButton vendorDeleteButton;

  @NonNull
  public final TextView vendorInfoTextView;

  @NonNull
  public final OptionFormItem vendorItem;

  @NonNull
  public final NumberInputFormItem vendorMsrpItem;

  @NonNull
  public final NumberInputFormItem vendorPurchasingQtyItem;

  @NonNull
  public final TextInputFormItem vendorSkuItem;

  @NonNull
  public final OptionFormItem vendorStockUnitItem;

  /**
   * Only bind calls this, with arguments it has already checked for null.
   */
  private FragmentProductVendorEditBinding(@NonNull ScrollView rootView,
      @NonNull NumberInputFormItem vendorCostItem, @NonNull AppCompatButton vendorDeleteButton,
      @NonNull TextView vendorInfoTextView, @NonNull OptionFormItem vendorItem,
      @NonNull NumberInputFormItem vendorMsrpItem,
      @NonNull NumberInputFormItem vendorPurchasingQtyItem,
      @NonNull TextInputFormItem vendorSkuItem, @NonNull OptionFormItem vendorStockUnitItem) {
    this.rootView = rootView;
    this.vendorCostItem = vendorCostItem;
    this.vendorDeleteButton = vendorDeleteButton;
    this.vendorInfoTextView = vendorInfoTextView;
    this.vendorItem = vendorItem;
    this.vendorMsrpItem = vendorMsrpItem;
    this.vendorPurchasingQtyItem = vendorPurchasingQtyItem;
    this.vendorSkuItem = vendorSkuItem;
    this.vendorStockUnitItem = vendorStockUnitItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and its layout parameters are not
   * resolved against a parent.
   */
  @NonNull
  public static FragmentProductVendorEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since parent.addView is then called on
   * it.
   */
  @NonNull
  public static FragmentProductVendorEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the inflated root itself instead of the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.fragment_product_vendor_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only the descendants of rootView, so a rootView that is not a ViewGroup fails
   * on the first id, vendorCostItem.
   */
  @NonNull
  public static FragmentProductVendorEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // Checks stop at the first miss, so only the earliest absent id in this order is reported.
      id = R.id.vendorCostItem;
      NumberInputFormItem vendorCostItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorCostItem == null) {
        break missingId;
      }

      id = R.id.vendorDeleteButton;
      AppCompatButton vendorDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (vendorDeleteButton == null) {
        break missingId;
      }

      id = R.id.vendorInfoTextView;
      TextView vendorInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (vendorInfoTextView == null) {
        break missingId;
      }

      id = R.id.vendorItem;
      OptionFormItem vendorItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorItem == null) {
        break missingId;
      }

      id = R.id.vendorMsrpItem;
      NumberInputFormItem vendorMsrpItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorMsrpItem == null) {
        break missingId;
      }

      id = R.id.vendorPurchasingQtyItem;
      NumberInputFormItem vendorPurchasingQtyItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorPurchasingQtyItem == null) {
        break missingId;
      }

      id = R.id.vendorSkuItem;
      TextInputFormItem vendorSkuItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorSkuItem == null) {
        break missingId;
      }

      id = R.id.vendorStockUnitItem;
      OptionFormItem vendorStockUnitItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorStockUnitItem == null) {
        break missingId;
      }

      // The layout's root element must be a ScrollView; any other type makes this cast throw
      // ClassCastException.
      return new FragmentProductVendorEditBinding((ScrollView) rootView, vendorCostItem,
          vendorDeleteButton, vendorInfoTextView, vendorItem, vendorMsrpItem, vendorPurchasingQtyItem,
          vendorSkuItem, vendorStockUnitItem);
    }
    // A missing vendorSkuItem, for example, yields a message ending in :id/vendorSkuItem, the
    // package:type/entry name of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
