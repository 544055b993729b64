/*
 * Inflates or wraps the fragment_inventory_module layout and exposes two required FrameLayout
 * containers plus an optional separator view. The root is kept as a plain View, so any root class
 * is accepted. bind builds the binding even when the separator is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentInventoryModuleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout inventoryDetailContainer;

  @NonNull
  public final FrameLayout inventoryListContainer;

  /**
   * Null whenever the inflated layout has no view with R.id.separator, so callers must check
   * before using it.
   */
  @Nullable
  public final View separator;

  private FragmentInventoryModuleBinding(@NonNull View rootView,
      @NonNull FrameLayout inventoryDetailContainer,
      @NonNull FrameLayout inventoryListContainer, @Nullable View separator) {
    this.rootView = rootView;
    this.inventoryDetailContainer = inventoryDetailContainer;
    this.inventoryListContainer = inventoryListContainer;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root layout params from it, even though the view is not attached
    // during inflation.
    View root = inflater.inflate(R.layout.fragment_inventory_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryModuleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.inventory_detail_container;
      FrameLayout inventoryDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryDetailContainer == null) {
        break missingId;
      }

      id = R.id.inventory_list_container;
      FrameLayout inventoryListContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryListContainer == null) {
        break missingId;
      }

      // The separator is optional and may be absent in some layout variants.
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      // No cast here, since the root's type is left open.
      return new FragmentInventoryModuleBinding(rootView, inventoryDetailContainer,
          inventoryListContainer, separator);
    }
    // Only a missing inventory_detail_container or inventory_list_container can get here, checked
    // in that order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
