/*
 * Binds one row of an item list laid out in a LinearLayout, exposing a delete button and six text
 * views. Each inflate path ends in bind, which resolves the seven children in declaration order.
 * It either returns a fully populated binding or throws naming the first id it could not find.
 * Because every field is final and filled once, a holder can reuse the binding without searching
 * the hierarchy again.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class ItemSpecialOrderItemsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphButton deleteButton;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView qohTextView;

  @NonNull
  public final TextView qtyTextView;

  @NonNull
  public final TextView skuTextView;

  @NonNull
  public final TextView totalTextView;

  private ItemSpecialOrderItemsListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphButton deleteButton, @NonNull TextView nameTextView,
      @NonNull TextView priceTextView, @NonNull TextView qohTextView, @NonNull TextView qtyTextView,
      @NonNull TextView skuTextView, @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.nameTextView = nameTextView;
    this.priceTextView = priceTextView;
    this.qohTextView = qohTextView;
    this.qtyTextView = qtyTextView;
    this.skuTextView = skuTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpecialOrderItemsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form: no parent for layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpecialOrderItemsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_special_order_items_list, parent, false);
    // A true flag with a null parent throws, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpecialOrderItemsListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.deleteButton;
      // Child lookups search beneath rootView only; a match on the root view itself does not
      // count.
      MaterialGlyphButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.price_text_view;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.qoh_text_view;
      TextView qohTextView = ViewBindings.findChildViewById(rootView, id);
      if (qohTextView == null) {
        break missingId;
      }

      id = R.id.qty_text_view;
      TextView qtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (qtyTextView == null) {
        break missingId;
      }

      id = R.id.sku_text_view;
      TextView skuTextView = ViewBindings.findChildViewById(rootView, id);
      if (skuTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // All seven children were found; the layout root must also be a LinearLayout or this cast
      // throws.
      return new ItemSpecialOrderItemsListBinding((LinearLayout) rootView, deleteButton,
          nameTextView, priceTextView, qohTextView, qtyTextView, skuTextView, totalTextView);
    }
    // For example, if the first five lookups succeed and qty_text_view is absent, id still holds
    // R.id.qty_text_view, so the message names it and the SKU and total lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
