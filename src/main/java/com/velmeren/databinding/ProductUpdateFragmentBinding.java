/*
 * Binds the product-update screen layout, which has two switch items, a price item, a quantity
 * input, a product-name text view and a save button. Several of these views are form controls from
 * the app's shared form package. The inflate overloads create the layout and pass its root to
 * bind. bind fills the private constructor only when all six views are found, and stops at the
 * first missing id with a NullPointerException naming it. Callers reach the root through getRoot
 * and the controls through the public final fields.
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
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;

public final class ProductUpdateFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both switch items share the SwitchFormItem type; only their ids tell them apart, so swapping
   * available_online_switch_item and available_switch_item in the layout would swap these two
   * fields.
   */
  @NonNull
  public final SwitchFormItem availableOnlineSwitchItem;

  @NonNull
  public final SwitchFormItem availableSwitchItem;

  @NonNull
  public final PriceFormItem priceItem;

  @NonNull
  public final TextView productNameTextView;

  @NonNull
  public final NumberInputFormItem quantityItem;

  @NonNull
  public final AppCompatButton saveButton;

  private ProductUpdateFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchFormItem availableOnlineSwitchItem,
      @NonNull SwitchFormItem availableSwitchItem, @NonNull PriceFormItem priceItem,
      @NonNull TextView productNameTextView, @NonNull NumberInputFormItem quantityItem,
      @NonNull AppCompatButton saveButton) {
    this.rootView = rootView;
    this.availableOnlineSwitchItem = availableOnlineSwitchItem;
    this.availableSwitchItem = availableSwitchItem;
    this.priceItem = priceItem;
    this.productNameTextView = productNameTextView;
    this.quantityItem = quantityItem;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductUpdateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root get layout parameters from it without being attached.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.product_update_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductUpdateFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Six lookups run in field order. If price_item is absent, the two switch items are found
    // first, the message names price_item, and product name, quantity and save are not looked up.
    missingId: {
      id = R.id.available_online_switch_item;
      SwitchFormItem availableOnlineSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (availableOnlineSwitchItem == null) {
        break missingId;
      }

      id = R.id.available_switch_item;
      SwitchFormItem availableSwitchItem = ViewBindings.findChildViewById(rootView, id);
      if (availableSwitchItem == null) {
        break missingId;
      }

      id = R.id.price_item;
      // findChildViewById returns the view as the requested type, so a view with price_item that
      // is not a PriceFormItem throws ClassCastException here rather than reaching the
      // missing-view message.
      PriceFormItem priceItem = ViewBindings.findChildViewById(rootView, id);
      if (priceItem == null) {
        break missingId;
      }

      id = R.id.product_name_text_view;
      TextView productNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (productNameTextView == null) {
        break missingId;
      }

      id = R.id.quantity_item;
      NumberInputFormItem quantityItem = ViewBindings.findChildViewById(rootView, id);
      if (quantityItem == null) {
        break missingId;
      }

      id = R.id.save_button;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Reached only with all six views non-null; the LinearLayout cast throws ClassCastException
      // if the layout root is of another type.
      return new ProductUpdateFragmentBinding((LinearLayout) rootView, availableOnlineSwitchItem,
          availableSwitchItem, priceItem, productNameTextView, quantityItem, saveButton);
    }
    // id still holds the id of the lookup that returned null, so the message names that view in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
