/*
 * Holds the seven required views of the item_inventory_product_grid layout under a RelativeLayout
 * root. The inflate overloads differ only in parent handling; both end in bind. bind searches the
 * root's children for each id in turn and builds the holder, or throws at the first id it cannot
 * find. The fields are public and final, so callers fill the views through them after a single
 * bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

public final class ItemInventoryProductGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View categoryColorView;

  @NonNull
  public final CardView categoryImageBorder;

  @NonNull
  public final TextView durationTextView;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final NetworkImageView itemImageView;

  @NonNull
  public final TextView priceTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Each argument has already been found and typed by bind; the constructor only stores them.
   */
  private ItemInventoryProductGridBinding(@NonNull RelativeLayout rootView,
      @NonNull View categoryColorView, @NonNull CardView categoryImageBorder,
      @NonNull TextView durationTextView, @NonNull TextView imageTextOverlay,
      @NonNull NetworkImageView itemImageView, @NonNull TextView priceTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.categoryImageBorder = categoryImageBorder;
    this.durationTextView = durationTextView;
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
  public static ItemInventoryProductGridBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives a detached view with no parent, for callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryProductGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is asked not to attach, so the later addView is the single place the root joins the
    // parent; attaching in both places would try to add the same view twice.
    View root = inflater.inflate(R.layout.item_inventory_product_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryProductGridBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // findChildViewById searches the children of rootView, so an id placed on the root element
      // itself would not be found and would end in the exception.
      id = R.id.categoryColorView;
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.categoryImageBorder;
      // The lookup's result is cast to the declared type, so a view with this id but a class other
      // than CardView fails with ClassCastException instead of taking the null branch.
      CardView categoryImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (categoryImageBorder == null) {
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

      // The cast requires the root passed to bind to be a RelativeLayout, matching the root that
      // getRoot returns.
      return new ItemInventoryProductGridBinding((RelativeLayout) rootView, categoryColorView,
          categoryImageBorder, durationTextView, imageTextOverlay, itemImageView, priceTextView,
          titleTextView);
    }
    // This line is reached only through a break, so id names the first of the seven lookups that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
