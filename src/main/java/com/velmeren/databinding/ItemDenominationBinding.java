/*
 * Binds the item_denomination layout, a LinearLayout root that contains a NumberInputFormItem and
 * a MaterialGlyphView, exposed as itemDenominationContainer and accessoryView. Inflation goes
 * through inflate into bind, and bind checks both children before the private constructor runs, so
 * neither field is ever null.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;

public final class ItemDenominationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryView;

  @NonNull
  public final NumberInputFormItem itemDenominationContainer;

  private ItemDenominationBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialGlyphView accessoryView,
      @NonNull NumberInputFormItem itemDenominationContainer) {
    this.rootView = rootView;
    this.accessoryView = accessoryView;
    this.itemDenominationContainer = itemDenominationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDenominationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDenominationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent to get matching layout params but returns the item root for bind.
    // When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_denomination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDenominationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // accessoryView is looked up first, so if both children are missing, the exception names
      // accessoryView and not item_denomination_container.
      id = R.id.accessoryView;
      MaterialGlyphView accessoryView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryView == null) {
        break missingId;
      }

      id = R.id.item_denomination_container;
      NumberInputFormItem itemDenominationContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemDenominationContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here, after both
      // children were found.
      return new ItemDenominationBinding((LinearLayout) rootView, accessoryView,
          itemDenominationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
