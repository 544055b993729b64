/*
 * Inflates or wraps the fragment_inventory_categories layout and exposes its RelativeLayout root,
 * a MaterialGlyphButton and a TwoWayView as typed fields. The static inflate overloads create the
 * view tree and pass it to bind. bind alone decides whether a binding can be built, and the
 * constructor is private, so every instance comes from it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentInventoryCategoriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphButton categoriesBackButton;

  @NonNull
  public final TwoWayView twoWayView;

  private FragmentInventoryCategoriesBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphButton categoriesBackButton, @NonNull TwoWayView twoWayView) {
    this.rootView = rootView;
    this.categoriesBackButton = categoriesBackButton;
    this.twoWayView = twoWayView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInventoryCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInventoryCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException. The root is added after inflating, never during it.
    View root = inflater.inflate(R.layout.fragment_inventory_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInventoryCategoriesBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.categoriesBackButton;
      // findChildViewById searches the views below rootView, so an id placed only on rootView
      // itself is not found here.
      MaterialGlyphButton categoriesBackButton = ViewBindings.findChildViewById(rootView, id);
      if (categoriesBackButton == null) {
        break missingId;
      }

      id = R.id.twoWayView;
      TwoWayView twoWayView = ViewBindings.findChildViewById(rootView, id);
      if (twoWayView == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null, so each @NonNull field holds a real
      // view.
      return new FragmentInventoryCategoriesBinding((RelativeLayout) rootView, categoriesBackButton,
          twoWayView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
