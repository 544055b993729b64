/*
 * Binds the item_invoice_product layout, whose LinearLayout root holds three nested LinearLayouts,
 * a divider and thirteen text views. Inflation and direct binding both end in bind. It fetches
 * each of the seventeen children by its snake_case id in alphabetical field order and stops at the
 * first one not found, naming it in a NullPointerException; otherwise it passes all of them to the
 * private constructor. Views nested in the inner layouts are found too, because each child's
 * subtree is searched. Fields are final and set only by that constructor.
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

/**
 * Field names are the camelCase forms of the ids looked up in bind, for example
 * customerInfoTextView for customer_info_text_view.
 */
public final class ItemInvoiceProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * contentLayout, customerLayout and headerLayout are bound as LinearLayout, so a different
   * container class under those ids fails the cast in bind.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView customerInfoTextView;

  @NonNull
  public final LinearLayout customerLayout;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Typed as plain View, so any kind of view carrying the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView parentNameTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView priceTitleTextView;

  @NonNull
  public final TextView quantityTextView;

  @NonNull
  public final TextView quantityTitleTextView;

  @NonNull
  public final TextView skuTextView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView totalTitleTextView;

  /**
   * Takes the seventeen views in the order bind passes them. Many share the TextView type, so
   * swapping two of those arguments would still compile but put views on the wrong fields.
   */
  private ItemInvoiceProductBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView customerInfoTextView,
      @NonNull LinearLayout customerLayout, @NonNull TextView customerNameTextView,
      @NonNull TextView descriptionTextView, @NonNull View divider,
      @NonNull LinearLayout headerLayout, @NonNull TextView nameTextView,
      @NonNull TextView parentNameTextView, @NonNull TextView priceTextView,
      @NonNull TextView priceTitleTextView, @NonNull TextView quantityTextView,
      @NonNull TextView quantityTitleTextView, @NonNull TextView skuTextView,
      @NonNull TextView titleTextView, @NonNull TextView totalTextView,
      @NonNull TextView totalTitleTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.customerInfoTextView = customerInfoTextView;
    this.customerLayout = customerLayout;
    this.customerNameTextView = customerNameTextView;
    this.descriptionTextView = descriptionTextView;
    this.divider = divider;
    this.headerLayout = headerLayout;
    this.nameTextView = nameTextView;
    this.parentNameTextView = parentNameTextView;
    this.priceTextView = priceTextView;
    this.priceTitleTextView = priceTitleTextView;
    this.quantityTextView = quantityTextView;
    this.quantityTitleTextView = quantityTitleTextView;
    this.skuTextView = skuTextView;
    this.titleTextView = titleTextView;
    this.totalTextView = totalTextView;
    this.totalTitleTextView = totalTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvoiceProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvoiceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the root take layout params from that
    // container while the method still returns the root itself.
    View root = inflater.inflate(R.layout.item_invoice_product, parent, false);
    // A true attachToParent with a null parent throws from addView, so the flag needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvoiceProductBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.content_layout;
      // findChildViewById scans rootView's children in index order and searches each subtree, so
      // if an id occurred twice, the copy under the earliest child would be bound.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.customer_info_text_view;
      TextView customerInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerInfoTextView == null) {
        break missingId;
      }

      id = R.id.customer_layout;
      LinearLayout customerLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerLayout == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      // divider is looked up like the rest, so it stays required even though its view type is left
      // open.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.parent_name_text_view;
      TextView parentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentNameTextView == null) {
        break missingId;
      }

      // If both price_text_view and sku_text_view were missing, the break happens here first, so
      // the message names the resource ending in id/price_text_view.
      id = R.id.price_text_view;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.price_title_text_view;
      TextView priceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTitleTextView == null) {
        break missingId;
      }

      id = R.id.quantity_text_view;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      id = R.id.quantity_title_text_view;
      TextView quantityTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTitleTextView == null) {
        break missingId;
      }

      id = R.id.sku_text_view;
      TextView skuTextView = ViewBindings.findChildViewById(rootView, id);
      if (skuTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.total_title_text_view;
      TextView totalTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTitleTextView == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a LinearLayout; a different root type throws
      // ClassCastException here after all seventeen lookups passed.
      return new ItemInvoiceProductBinding((LinearLayout) rootView, contentLayout,
          customerInfoTextView, customerLayout, customerNameTextView, descriptionTextView, divider,
          headerLayout, nameTextView, parentNameTextView, priceTextView, priceTitleTextView,
          quantityTextView, quantityTitleTextView, skuTextView, titleTextView, totalTextView,
          totalTitleTextView);
    }
    // The name has the form package:type/entry, for example com.velmeren:id/content_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding stops here, so no partial instance with a null field is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
