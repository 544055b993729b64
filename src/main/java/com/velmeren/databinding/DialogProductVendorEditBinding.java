/*
 * Gives typed access to the vendor editing form of the dialog_product_vendor_edit layout, which,
 * unlike the LinearLayout-rooted dialog bindings, has a ScrollView as its root. Its eight fields
 * mix number inputs for cost, MSRP and purchasing quantity, option items for vendor and stock
 * unit, a switch, a SKU text input and an info text view. Both inflate overloads end in bind,
 * which looks up each view by its camel-case id and builds the binding only when all eight are
 * found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class DialogProductVendorEditBinding implements ViewBinding {
  /**
   * Because the root is a ScrollView, getRoot returns that type and bind casts the passed view to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final NumberInputFormItem vendorCostItem;

  @NonNull
  public final TextView vendorInfoTextView;

  @NonNull
  public final OptionFormItem vendorItem;

  @NonNull
  public final NumberInputFormItem vendorMsrpItem;

  @NonNull
  public final SwitchFormItem vendorPrimaryItem;

  @NonNull
  public final NumberInputFormItem vendorPurchasingQtyItem;

  @NonNull
  public final TextInputFormItem vendorSkuItem;

  @NonNull
  public final OptionFormItem vendorStockUnitItem;

  private DialogProductVendorEditBinding(@NonNull ScrollView rootView,
      @NonNull NumberInputFormItem vendorCostItem, @NonNull TextView vendorInfoTextView,
      @NonNull OptionFormItem vendorItem, @NonNull NumberInputFormItem vendorMsrpItem,
      @NonNull SwitchFormItem vendorPrimaryItem,
      @NonNull NumberInputFormItem vendorPurchasingQtyItem,
      @NonNull TextInputFormItem vendorSkuItem, @NonNull OptionFormItem vendorStockUnitItem) {
    this.rootView = rootView;
    this.vendorCostItem = vendorCostItem;
    this.vendorInfoTextView = vendorInfoTextView;
    this.vendorItem = vendorItem;
    this.vendorMsrpItem = vendorMsrpItem;
    this.vendorPrimaryItem = vendorPrimaryItem;
    this.vendorPurchasingQtyItem = vendorPurchasingQtyItem;
    this.vendorSkuItem = vendorSkuItem;
    this.vendorStockUnitItem = vendorStockUnitItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductVendorEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductVendorEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching gives the ScrollView root the parent's layout
    // parameters while returning the ScrollView itself. The explicit addView attaches it only when
    // asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_product_vendor_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductVendorEditBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Lookups follow the alphabetical order of the ids, from vendorCostItem to
    // vendorStockUnitItem. A root that has every view except vendorSkuItem passes six checks and
    // fails on the seventh.
    missingId: {
      id = R.id.vendorCostItem;
      NumberInputFormItem vendorCostItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorCostItem == null) {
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

      id = R.id.vendorPrimaryItem;
      SwitchFormItem vendorPrimaryItem = ViewBindings.findChildViewById(rootView, id);
      if (vendorPrimaryItem == null) {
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

      // The cast to ScrollView must match the layout root. A root of any other class fails here
      // with a ClassCastException after all eight lookups have succeeded.
      return new DialogProductVendorEditBinding((ScrollView) rootView, vendorCostItem,
          vendorInfoTextView, vendorItem, vendorMsrpItem, vendorPrimaryItem, vendorPurchasingQtyItem,
          vendorSkuItem, vendorStockUnitItem);
    }
    // These ids are camel-case, such as vendorCostItem, so the reported name ends in that form
    // rather than the snake case used by the other dialogs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
