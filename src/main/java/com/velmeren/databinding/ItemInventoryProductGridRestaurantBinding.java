/*
 * Binds the item_inventory_product_grid_restaurant layout, whose RelativeLayout root holds eight
 * required child views. These include two FA6GlyphButton controls and a SmartShelvesGridItemLayout
 * in place of plain layouts. inflate inflates the layout, adds it to a parent when attachToParent
 * is true, and calls bind. bind resolves the ids one after another and stops at the first missing
 * one, so a binding exists only when every view is present. The flow matches the plain grid
 * binding in this package, with priceTextView and titleTextView found the same way.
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
import com.velmeren.UI.Shared.Controls.FA6GlyphButton;

public final class ItemInventoryProductGridRestaurantBinding implements ViewBinding {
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

  @NonNull
  public final FA6GlyphButton unavailableInStoreIcon;

  @NonNull
  public final FA6GlyphButton unavailableOnlineIcon;

  /**
   * Constructor arguments follow the order of the fields, and each comes from a lookup in bind
   * that has already been checked for null.
   */
  private ItemInventoryProductGridRestaurantBinding(@NonNull RelativeLayout rootView,
      @NonNull View categoryColorView, @NonNull SmartShelvesGridItemLayout categoryImageBorder,
      @NonNull TextView imageTextOverlay, @NonNull NetworkImageView itemImageView,
      @NonNull TextView priceTextView, @NonNull TextView titleTextView,
      @NonNull FA6GlyphButton unavailableInStoreIcon,
      @NonNull FA6GlyphButton unavailableOnlineIcon) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.categoryImageBorder = categoryImageBorder;
    this.imageTextOverlay = imageTextOverlay;
    this.itemImageView = itemImageView;
    this.priceTextView = priceTextView;
    this.titleTextView = titleTextView;
    this.unavailableInStoreIcon = unavailableInStoreIcon;
    this.unavailableOnlineIcon = unavailableOnlineIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, which gives the same result as calling the
    // three-argument form that way.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params here; attaching is done just
    // below so that both flags behave alike.
    View root = inflater.inflate(R.layout.item_inventory_product_grid_restaurant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryProductGridRestaurantBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    // The labeled block lets eight lookups share one error path: a break leaves id set to the
    // failing lookup, while success returns from inside the block.
    missingId: {
      id = R.id.categoryColorView;
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.categoryImageBorder;
      // The generic lookup casts its result to SmartShelvesGridItemLayout, so a view of a
      // different class under this id throws ClassCastException rather than counting as missing.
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

      id = R.id.unavailableInStoreIcon;
      // The two icon lookups come last, so a layout that lacks both one of the text views and an
      // icon reports the text view.
      FA6GlyphButton unavailableInStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (unavailableInStoreIcon == null) {
        break missingId;
      }

      id = R.id.unavailableOnlineIcon;
      FA6GlyphButton unavailableOnlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (unavailableOnlineIcon == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed; a root of another type that
      // still contains all eight children would fail here.
      return new ItemInventoryProductGridRestaurantBinding((RelativeLayout) rootView,
          categoryColorView, categoryImageBorder, imageTextOverlay, itemImageView, priceTextView,
          titleTextView, unavailableInStoreIcon, unavailableOnlineIcon);
    }
    // The id is still set from the failing lookup, and getResourceName gives its readable form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
