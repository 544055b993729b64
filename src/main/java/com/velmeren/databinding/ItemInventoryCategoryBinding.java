/*
 * Turns the item_inventory_category layout into a holder of six required views under a
 * LinearLayout root. inflate creates the tree from the layout resource, adds it to a parent if
 * asked, and hands the root to bind. bind checks the children one at a time in a fixed order. It
 * either returns a binding whose final fields all point at views it found, or throws naming the
 * first id it could not find. Callers then read the public fields and getRoot instead of looking
 * views up again.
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
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;

/**
 * There is one instance per inflated tree, and its fields are never reassigned, so the holder
 * stays tied to the views bind found.
 */
public final class ItemInventoryCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View categoryColorView;

  @NonNull
  public final RelativeLayout categoryImageBorder;

  @NonNull
  public final NetworkImageView categoryImageView;

  @NonNull
  public final TextView imageTextOverlay;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final Space topSpace;

  /**
   * The constructor is private, so instances come only from bind, which has already found every
   * argument in the view tree.
   */
  private ItemInventoryCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull View categoryColorView, @NonNull RelativeLayout categoryImageBorder,
      @NonNull NetworkImageView categoryImageView, @NonNull TextView imageTextOverlay,
      @NonNull TextView titleTextView, @NonNull Space topSpace) {
    this.rootView = rootView;
    this.categoryColorView = categoryColorView;
    this.categoryImageBorder = categoryImageBorder;
    this.categoryImageView = categoryImageView;
    this.imageTextOverlay = imageTextOverlay;
    this.titleTextView = titleTextView;
    this.topSpace = topSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInventoryCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // own layout attributes are not turned into params until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInventoryCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_inventory_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInventoryCategoryBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by its resource name.
    int id;
    missingId: {
      // Lookups run in this order, so if both categoryColorView and topSpace were absent, the
      // exception would name categoryColorView.
      id = R.id.categoryColorView;
      View categoryColorView = ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.categoryImageBorder;
      RelativeLayout categoryImageBorder = ViewBindings.findChildViewById(rootView, id);
      if (categoryImageBorder == null) {
        break missingId;
      }

      id = R.id.categoryImageView;
      NetworkImageView categoryImageView = ViewBindings.findChildViewById(rootView, id);
      if (categoryImageView == null) {
        break missingId;
      }

      id = R.id.imageTextOverlay;
      TextView imageTextOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imageTextOverlay == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.topSpace;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      // The cast expects the root to be a LinearLayout; any other root type passed to bind throws
      // ClassCastException here, only after all six lookups have passed.
      return new ItemInventoryCategoryBinding((LinearLayout) rootView, categoryColorView,
          categoryImageBorder, categoryImageView, imageTextOverlay, titleTextView, topSpace);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view rather than giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
