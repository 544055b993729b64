/*
 * Holds the eight required views of the item_inventory_product_list layout under a LinearLayout
 * root, adding descriptionTextView and durationTextView and using a RoundedCornersImageView for
 * the item image. Both inflate overloads end in bind. bind walks the ids in a set order and either
 * fills every final field or throws naming the first missing id. Callers must keep the layout and
 * this lookup list in step, since any id absent from the layout makes every bind fail.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.RoundedCornersImageView;

public final class ItemInventoryProductListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View categoryColorView;

  @NonNull
  public final RelativeLayout categoryImageBorder;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final RoundedCornersImageView itemImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * The constructor is reached only after eight successful lookups, so no field can hold null in a
   * constructed binding.
   */
  private ItemInventoryProductListBinding(@NonNull LinearLayout rootView,
      @NonNull View categoryColorView, @NonNull RelativeLayout categoryImageBorder,
      @NonNull TextView descriptionTextView, @NonNull TextView durationTextView,
      @NonNull TextView imageTextOverlay, @NonNull RoundedCornersImageView itemImageView,
      @NonNull TextView priceTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.categoryImageBorder = categoryImageBorder;
    this.descriptionTextView = descriptionTextView;
    this.durationTextView = durationTextView;
    this.imageTextOverlay = imageTextOverlay;
    this.itemImageView = itemImageView;
    this.priceTextView = priceTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryProductListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params, so the
    // caller supplies them when adding getRoot later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only lets the inflater create fitting layout params; whether the view is
    // attached is decided on the following lines.
    View root = inflater.inflate(R.layout.item_inventory_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryProductListBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      id = R.id.categoryColorView;
      // findChildViewById looks through the root's children, so an id set on the LinearLayout root
      // itself is not matched and would throw below.
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.categoryImageBorder;
      RelativeLayout categoryImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (categoryImageBorder == null) {
        break missingId;
      }

      // The description and duration lookups run third and fourth, so a layout missing both
      // descriptionTextView and priceTextView reports descriptionTextView.
      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.durationTextView;
      TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
      if (durationTextView == null) {
        break missingId;
      }

      id = R.id.imageTextOverlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.itemImageView;
      // The result is cast to RoundedCornersImageView through the declared type, so a view with
      // this id but another class throws ClassCastException rather than breaking out.
      RoundedCornersImageView itemImageView = ViewBindings.findChildViewById(rootView, id);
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

      // The root cast assumes a LinearLayout, so a root of any other type throws
      // ClassCastException once all eight lookups have passed.
      return new ItemInventoryProductListBinding((LinearLayout) rootView, categoryColorView,
          categoryImageBorder, descriptionTextView, durationTextView, imageTextOverlay,
          itemImageView, priceTextView, titleTextView);
    }
    // getResourceName reports the failed id by name rather than as a number, for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
