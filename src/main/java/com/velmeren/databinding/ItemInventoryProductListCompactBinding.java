/*
 * Binds the item_inventory_product_list_compact layout, whose LinearLayout root holds four
 * required views, including an ImageTextPlaceholderView and a skuTextView. inflate creates the
 * tree, attaches it to a parent only when asked, and calls bind. bind looks up the four ids in
 * order and returns the holder, or throws with the resource name of the first missing one.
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
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class ItemInventoryProductListCompactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageTextPlaceholderView itemImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView skuTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * The constructor is private and used only by bind, after all four views have been found.
   */
  private ItemInventoryProductListCompactBinding(@NonNull LinearLayout rootView,
      @NonNull ImageTextPlaceholderView itemImageView, @NonNull TextView priceTextView,
      @NonNull TextView skuTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.itemImageView = itemImageView;
    this.priceTextView = priceTextView;
    this.skuTextView = skuTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryProductListCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form yields a parentless root, the same as passing null and false to the
    // overload below.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryProductListCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the returned view is the layout's root, which bind needs; the
    // attach flag is handled separately.
    View root = inflater.inflate(R.layout.item_inventory_product_list_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryProductListCompactBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.itemImageView;
      // The lookup casts to ImageTextPlaceholderView through the declared type, so a view of
      // another class under this id throws ClassCastException.
      ImageTextPlaceholderView itemImageView = ViewBindings.findChildViewById(rootView, id);
      if (itemImageView == null) {
        break missingId;
      }

      id = R.id.priceTextView;
      TextView priceTextView = ViewBindings.findChildViewById(rootView, id);
      if (priceTextView == null) {
        break missingId;
      }

      id = R.id.skuTextView;
      TextView skuTextView = ViewBindings.findChildViewById(rootView, id);
      if (skuTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // With four lookups done, the only remaining check is the LinearLayout cast on the root.
      return new ItemInventoryProductListCompactBinding((LinearLayout) rootView, itemImageView,
          priceTextView, skuTextView, titleTextView);
    }
    // Reached only by a break, with id holding the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
