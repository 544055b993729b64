/*
 * Binds the item_inventory_vendor_edit layout: six text views plus an AppCompatButton and a
 * RadioButton, all required. The inflate overloads and direct calls to bind all end in bind. It
 * fetches each view by id in alphabetical field order and breaks out of the labeled block at the
 * first miss; otherwise it builds the instance through the private constructor. The root is taken
 * as a LinearLayout, and every reference stays fixed for the instance's life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Shares six field names and ids with ItemInventoryVendorBinding, but each class inflates and
 * binds its own layout, so the two are not interchangeable.
 */
public final class ItemInventoryVendorEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView costTextView;

  @NonNull
  public final AppCompatButton editTextView;

  @NonNull
  public final TextView msrpTextView;

  @NonNull
  public final RadioButton primaryRadioButton;

  @NonNull
  public final TextView purchasingQtyTextView;

  @NonNull
  public final TextView stockUnitTextView;

  @NonNull
  public final TextView vendorNameTextView;

  @NonNull
  public final TextView vendorSkuTextView;

  private ItemInventoryVendorEditBinding(@NonNull LinearLayout rootView,
      @NonNull TextView costTextView, @NonNull AppCompatButton editTextView,
      @NonNull TextView msrpTextView, @NonNull RadioButton primaryRadioButton,
      @NonNull TextView purchasingQtyTextView, @NonNull TextView stockUnitTextView,
      @NonNull TextView vendorNameTextView, @NonNull TextView vendorSkuTextView) {
    this.rootView = rootView;
    this.costTextView = costTextView;
    this.editTextView = editTextView;
    this.msrpTextView = msrpTextView;
    this.primaryRadioButton = primaryRadioButton;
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
  public static ItemInventoryVendorEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryVendorEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching, when asked, happens through addView below, so
    // the returned view is the row root, not the parent.
    View root = inflater.inflate(R.layout.item_inventory_vendor_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryVendorEditBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the error can name the first missing view.
    int id;
    missingId: {
      id = R.id.costTextView;
      TextView costTextView = ViewBindings.findChildViewById(rootView, id);
      if (costTextView == null) {
        break missingId;
      }

      // Order matters for the message. If editTextView and vendorSkuTextView were both absent, id
      // still holds R.id.editTextView at the break, so that is the name reported.
      id = R.id.editTextView;
      // The view with this id must be an AppCompatButton or a subclass; a view of any other class
      // fails the cast at this assignment with ClassCastException.
      AppCompatButton editTextView = ViewBindings.findChildViewById(rootView, id);
      if (editTextView == null) {
        break missingId;
      }

      id = R.id.msrpTextView;
      TextView msrpTextView = ViewBindings.findChildViewById(rootView, id);
      if (msrpTextView == null) {
        break missingId;
      }

      id = R.id.primaryRadioButton;
      // Likewise a RadioButton is required here; the generic lookup is cast at assignment, not
      // checked before it.
      RadioButton primaryRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryRadioButton == null) {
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

      // The cast needs the layout's root to be a LinearLayout, and it runs only after all eight
      // lookups passed.
      return new ItemInventoryVendorEditBinding((LinearLayout) rootView, costTextView, editTextView,
          msrpTextView, primaryRadioButton, purchasingQtyTextView, stockUnitTextView,
          vendorNameTextView, vendorSkuTextView);
    }
    // The name has the form package:type/entry, for example com.velmeren:id/editTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
