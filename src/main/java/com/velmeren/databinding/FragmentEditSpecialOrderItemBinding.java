/*
 * Binds the special-order item layout, whose root view is itself the Form container, to typed
 * references for the name, price, quantity and SKU fields and a product-search container. inflate
 * builds the detached layout, optionally attaches it, and passes the root to bind. bind casts the
 * root to Form, then finds the five children by id and throws, naming the first one that is
 * missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.Specific.PriceFormItem;
import com.velmeren.UI.Shared.Forms.Specific.QuantityFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

/**
 * Both rootView and form refer to the same Form object, because bind passes the root for both
 * arguments.
 */
public final class FragmentEditSpecialOrderItemBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final Form form;

  @NonNull
  public final TextInputFormItem nameItem;

  @NonNull
  public final PriceFormItem priceItem;

  /**
   * The container is bound only as a FrameLayout; putting a fragment into it is left to the
   * caller.
   */
  @NonNull
  public final FrameLayout productSearchFragmentContainer;

  @NonNull
  public final QuantityFormItem qtyItem;

  @NonNull
  public final TextInputFormItem skuItem;

  private FragmentEditSpecialOrderItemBinding(@NonNull Form rootView, @NonNull Form form,
      @NonNull TextInputFormItem nameItem, @NonNull PriceFormItem priceItem,
      @NonNull FrameLayout productSearchFragmentContainer, @NonNull QuantityFormItem qtyItem,
      @NonNull TextInputFormItem skuItem) {
    this.rootView = rootView;
    this.form = form;
    this.nameItem = nameItem;
    this.priceItem = priceItem;
    this.productSearchFragmentContainer = productSearchFragmentContainer;
    this.qtyItem = qtyItem;
    this.skuItem = skuItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditSpecialOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditSpecialOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false yields suitable layout params without adding the
    // view; adding happens only when the flag requests it, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_edit_special_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditSpecialOrderItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Only the id lookups can break out of this block; the cast below needs no id, so a root that
    // is not a Form throws a ClassCastException before any id is checked.
    missingId: {
      // The root doubles as the form field, so no lookup is done for it and it cannot be reported
      // as missing.
      Form form = (Form) rootView;

      // The id is recorded before each lookup so that, after a break, the error names exactly this
      // view.
      id = R.id.name_item;
      TextInputFormItem nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }

      id = R.id.price_item;
      PriceFormItem priceItem = ViewBindings.findChildViewById(rootView, id);
      if (priceItem == null) {
        break missingId;
      }

      id = R.id.product_search_fragment_container;
      FrameLayout productSearchFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (productSearchFragmentContainer == null) {
        break missingId;
      }

      id = R.id.qty_item;
      QuantityFormItem qtyItem = ViewBindings.findChildViewById(rootView, id);
      if (qtyItem == null) {
        break missingId;
      }

      id = R.id.sku_item;
      TextInputFormItem skuItem = ViewBindings.findChildViewById(rootView, id);
      if (skuItem == null) {
        break missingId;
      }

      // The cast repeats the one for form, so rootView and form are the same instance in every
      // binding this returns.
      return new FragmentEditSpecialOrderItemBinding((Form) rootView, form, nameItem, priceItem,
          productSearchFragmentContainer, qtyItem, skuItem);
    }
    // Reached only after a break, when id holds the first missing id in lookup order: name_item,
    // price_item, product_search_fragment_container, qty_item, then sku_item.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
