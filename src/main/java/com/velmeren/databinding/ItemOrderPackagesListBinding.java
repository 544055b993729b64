/*
 * Binds the five TextView children of the item_order_packages_list layout, under a LinearLayout
 * root, into public final fields. inflate creates the layout, adds it to a parent if asked, and
 * then calls bind; bind alone works on an already inflated root. Lookups run in a fixed order, and
 * the first one that finds nothing ends binding with a NullPointerException naming that ID, so no
 * field of a returned binding is null.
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

public final class ItemOrderPackagesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared and looked up as a TextView, so only TextView methods are reachable without a cast.
   */
  @NonNull
  public final TextView applyButton;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView quantityTextView;

  @NonNull
  public final TextView skuTextView;

  /**
   * Only bind calls this, after every view has been found.
   */
  private ItemOrderPackagesListBinding(@NonNull LinearLayout rootView,
      @NonNull TextView applyButton, @NonNull TextView dateTextView, @NonNull TextView nameTextView,
      @NonNull TextView quantityTextView, @NonNull TextView skuTextView) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.dateTextView = dateTextView;
    this.nameTextView = nameTextView;
    this.quantityTextView = quantityTextView;
    this.skuTextView = skuTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOrderPackagesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOrderPackagesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.item_order_packages_list, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOrderPackagesListBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means that a break leaves the ID of the missing view in id for
    // the error message.
    missingId: {
      id = R.id.applyButton;
      TextView applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.quantity_text_view;
      TextView quantityTextView = ViewBindings.findChildViewById(rootView, id);
      if (quantityTextView == null) {
        break missingId;
      }

      id = R.id.sku_text_view;
      TextView skuTextView = ViewBindings.findChildViewById(rootView, id);
      if (skuTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ItemOrderPackagesListBinding((LinearLayout) rootView, applyButton, dateTextView,
          nameTextView, quantityTextView, skuTextView);
    }
    // Resolves the numeric ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
