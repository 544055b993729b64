/*
 * Binds the item_of_inventory_search layout to four typed fields. inflate builds the view tree and
 * passes its root to bind, which looks up four required TextViews by id. bind then either builds
 * the binding with the root cast to ConstraintLayout or throws, naming the first id not found. The
 * fields are fixed once the private constructor runs, and getRoot returns the root that bind was
 * given.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemOfInventorySearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView stockTextView;

  @NonNull
  public final TextView storeNameTextView;

  private ItemOfInventorySearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView phoneTextView, @NonNull TextView priceTextView,
      @NonNull TextView stockTextView, @NonNull TextView storeNameTextView) {
    this.rootView = rootView;
    this.phoneTextView = phoneTextView;
    this.priceTextView = priceTextView;
    this.stockTextView = stockTextView;
    this.storeNameTextView = storeNameTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfInventorySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, only supplies layout params while inflating. The root is added to it only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ItemOfInventorySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_of_inventory_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfInventorySearchBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Lookups run phone, price, stock, then store name, and a break carries id to the throw. So if
    // price_text_view and stock_text_view are both absent, only price_text_view is reported.
    missingId: {
      id = R.id.phone_text_view;
      TextView phoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (phoneTextView == null) {
        break missingId;
      }

      id = R.id.price_text_view;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.stock_text_view;
      TextView stockTextView = ViewBindings.findChildViewById(rootView, id);
      if (stockTextView == null) {
        break missingId;
      }

      id = R.id.store_name_text_view;
      TextView storeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTextView == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, and it throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ItemOfInventorySearchBinding((ConstraintLayout) rootView, phoneTextView,
          priceTextView, stockTextView, storeNameTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
