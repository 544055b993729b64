/*
 * Binds the stock-unit form layout to five typed child views under a LinearLayout root. inflate
 * creates the tree from R.layout.fragment_add_stock_unit and hands its root to bind. bind looks up
 * each child by id in declaration order, builds the binding once all are found, and otherwise
 * throws for the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Holds the root and five final child references, all set once by bind.
 */
public final class FragmentAddStockUnitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberInputFormItem displayOrderItem;

  @NonNull
  public final OptionFormItem frequencyItem;

  @NonNull
  public final LinearLayout unitNameErrorView;

  @NonNull
  public final TextInputFormItem unitNameItem;

  @NonNull
  public final NumberInputFormItem unitValueItem;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private FragmentAddStockUnitBinding(@NonNull LinearLayout rootView,
      @NonNull NumberInputFormItem displayOrderItem, @NonNull OptionFormItem frequencyItem,
      @NonNull LinearLayout unitNameErrorView, @NonNull TextInputFormItem unitNameItem,
      @NonNull NumberInputFormItem unitValueItem) {
    this.rootView = rootView;
    this.displayOrderItem = displayOrderItem;
    this.frequencyItem = frequencyItem;
    this.unitNameErrorView = unitNameErrorView;
    this.unitNameItem = unitNameItem;
    this.unitValueItem = unitValueItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddStockUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddStockUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true, because an attaching inflate returns
    // the parent and bind needs the inflated root. A true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_add_stock_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddStockUnitBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.display_order_item;
      // displayOrderItem and unitValueItem are both NumberInputFormItem, so the ids alone decide
      // which field each one fills.
      NumberInputFormItem displayOrderItem = ViewBindings.findChildViewById(rootView, id);
      if (displayOrderItem == null) {
        break missingId;
      }

      id = R.id.frequency_item;
      OptionFormItem frequencyItem = ViewBindings.findChildViewById(rootView, id);
      if (frequencyItem == null) {
        break missingId;
      }

      id = R.id.unit_name_error_view;
      // This is a plain LinearLayout child, distinct from the root. A view with this id of another
      // type fails with a ClassCastException on assignment.
      LinearLayout unitNameErrorView = ViewBindings.findChildViewById(rootView, id);
      if (unitNameErrorView == null) {
        break missingId;
      }

      id = R.id.unit_name_item;
      TextInputFormItem unitNameItem = ViewBindings.findChildViewById(rootView, id);
      if (unitNameItem == null) {
        break missingId;
      }

      id = R.id.unit_value_item;
      NumberInputFormItem unitValueItem = ViewBindings.findChildViewById(rootView, id);
      if (unitValueItem == null) {
        break missingId;
      }

      // The cast needs the root itself to be a LinearLayout, and it runs only after all five
      // lookups succeed.
      return new FragmentAddStockUnitBinding((LinearLayout) rootView, displayOrderItem,
          frequencyItem, unitNameErrorView, unitNameItem, unitValueItem);
    }
    // Reached only via break. For example, if frequency_item is absent, the check on
    // display_order_item passes and the message names frequency_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
