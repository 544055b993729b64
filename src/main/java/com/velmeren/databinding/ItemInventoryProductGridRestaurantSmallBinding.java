/*
 * Binds the item_inventory_product_grid_restaurant_small layout: a RelativeLayout root with six
 * required children. It is the restaurant grid binding without the two availability icons. inflate
 * builds the tree and calls bind, optionally adding it to a parent. bind finds each child in a
 * fixed order and returns a holder with all six set, or throws naming the first id it could not
 * resolve. No state is kept beyond the final fields set at construction.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.SmartShelvesGridItemLayout;

public final class ItemInventoryProductGridRestaurantSmallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View categoryColorView;

  @NonNull
  public final SmartShelvesGridItemLayout categoryImageBorder;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final NetworkImageView itemImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView titleTextView;

  private ItemInventoryProductGridRestaurantSmallBinding(@NonNull RelativeLayout rootView,
      @NonNull View categoryColorView, @NonNull SmartShelvesGridItemLayout categoryImageBorder,
      @NonNull TextView imageTextOverlay, @NonNull NetworkImageView itemImageView,
      @NonNull TextView priceTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.categoryImageBorder = categoryImageBorder;
    this.imageTextOverlay = imageTextOverlay;
    this.itemImageView = itemImageView;
    this.priceTextView = priceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantSmallBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent; it is up to the caller to add getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantSmallBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which is what bind expects to receive.
    View root = inflater.inflate(R.layout.item_inventory_product_grid_restaurant_small, parent, false);
    // When attachToParent is true with a null parent, this call throws NullPointerException, so
    // that combination needs a real container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantSmallBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // Each step stores its id before the lookup, so the value left in id at a break is the view
      // that was missing.
      id = R.id.categoryColorView;
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.categoryImageBorder;
      // The lookup's return type is inferred from this declaration, so an element of another class
      // under this id causes ClassCastException, not the missing-view error.
      SmartShelvesGridItemLayout categoryImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (categoryImageBorder == null) {
        break missingId;
      }

      id = R.id.imageTextOverlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.itemImageView;
      NetworkImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The casts and checks above mean the binding is created only when all six children exist
      // and the root is a RelativeLayout.
      return new ItemInventoryProductGridRestaurantSmallBinding((RelativeLayout) rootView,
          categoryColorView, categoryImageBorder, imageTextOverlay, itemImageView, priceTextView,
          titleTextView);
    }
    // This line is reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
