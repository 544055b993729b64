/*
 * Turns the item_inventory_vendor layout into an object holding typed references to its seven text
 * views. Both inflate overloads inflate the layout and hand its root to bind, and bind can also be
 * called on a root inflated elsewhere. bind looks up every child by id in a fixed order and throws
 * on the first one absent. Otherwise it passes all seven, with the root, to the private
 * constructor, so an instance only exists when the whole layout matched.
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
 * Each public field is final and set once. The constructor is only reached after every lookup
 * returned a view, so no field is null on an instance.
 */
public final class ItemInventoryVendorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView costTextView;

  @NonNull
  public final TextView msrpTextView;

  @NonNull
  public final TextView primaryTextView;

  @NonNull
  public final TextView purchasingQtyTextView;

  @NonNull
  public final TextView stockUnitTextView;

  @NonNull
  public final TextView vendorNameTextView;

  @NonNull
  public final TextView vendorSkuTextView;

  private ItemInventoryVendorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView costTextView, @NonNull TextView msrpTextView,
      @NonNull TextView primaryTextView, @NonNull TextView purchasingQtyTextView,
      @NonNull TextView stockUnitTextView, @NonNull TextView vendorNameTextView,
      @NonNull TextView vendorSkuTextView) {
    this.rootView = rootView;
    this.costTextView = costTextView;
    this.msrpTextView = msrpTextView;
    this.primaryTextView = primaryTextView;
    this.purchasingQtyTextView = purchasingQtyTextView;
    this.stockUnitTextView = stockUnitTextView;
    this.vendorNameTextView = vendorNameTextView;
    this.vendorSkuTextView = vendorSkuTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryVendorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryVendorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build layout params for the root. attachToRoot stays
    // false, so the call returns the inflated root itself, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.item_inventory_vendor, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryVendorBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.costTextView;
      // The generic result is cast to TextView at this assignment, so a view with this id but of
      // another type throws ClassCastException rather than breaking out.
      TextView costTextView = ViewBindings.findChildViewById(rootView, id);
      if (costTextView == null) {
        break missingId;
      }

      id = R.id.msrpTextView;
      TextView msrpTextView = ViewBindings.findChildViewById(rootView, id);
      if (msrpTextView == null) {
        break missingId;
      }

      id = R.id.primaryTextView;
      TextView primaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (primaryTextView == null) {
        break missingId;
      }

      id = R.id.purchasingQtyTextView;
      TextView purchasingQtyTextView = ViewBindings.findChildViewById(rootView, id);
      if (purchasingQtyTextView == null) {
        break missingId;
      }

      id = R.id.stockUnitTextView;
      TextView stockUnitTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockUnitTextView == null) {
        break missingId;
      }

      id = R.id.vendorNameTextView;
      TextView vendorNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (vendorNameTextView == null) {
        break missingId;
      }

      id = R.id.vendorSkuTextView;
      TextView vendorSkuTextView = ViewBindings.findChildViewById(rootView, id);
      if (vendorSkuTextView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws, even after all seven lookups
      // succeeded.
      return new ItemInventoryVendorBinding((LinearLayout) rootView, costTextView, msrpTextView,
          primaryTextView, purchasingQtyTextView, stockUnitTextView, vendorNameTextView,
          vendorSkuTextView);
    }
    // The name has the form package:type/entry, for example com.velmeren:id/msrpTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
