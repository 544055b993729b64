/*
 * Inflates or wraps the fragment_inventory layout and keeps typed references to its LinearLayout
 * root, two FrameLayout children and a plain View with id separator. bind does the lookups in
 * declaration order and builds the binding only once all three are found. Otherwise it throws
 * naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentInventoryBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout categoriesPlaceholder;

  @NonNull
  public final FrameLayout inventoryItemsFragmentPlaceholder;

  @NonNull
  public final View separator;

  private FragmentInventoryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout categoriesPlaceholder,
      @NonNull FrameLayout inventoryItemsFragmentPlaceholder, @NonNull View separator) {
    this.rootView = rootView;
    this.categoriesPlaceholder = categoriesPlaceholder;
    this.inventoryItemsFragmentPlaceholder = inventoryItemsFragmentPlaceholder;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off and adding by hand means bind gets the inflated root itself.
    // inflate would return the parent instead if it attached the view.
    View root = inflater.inflate(R.layout.fragment_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.categoriesPlaceholder;
      FrameLayout categoriesPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (categoriesPlaceholder == null) {
        break missingId;
      }

      id = R.id.inventoryItemsFragmentPlaceholder;
      FrameLayout inventoryItemsFragmentPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (inventoryItemsFragmentPlaceholder == null) {
        break missingId;
      }

      id = R.id.separator;
      // Typed as a plain View, so any view class with this id satisfies the lookup; it is still
      // required, and a missing one throws.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      return new FragmentInventoryBinding((LinearLayout) rootView, categoriesPlaceholder,
          inventoryItemsFragmentPlaceholder, separator);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so when the separator
    // is absent the message ends with id/separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
