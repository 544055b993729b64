/*
 * Binds the order summary item layout, a LinearLayout root holding an item name TextView and a
 * modifiers LinearLayout. inflate creates the tree and passes it to bind, which looks up both
 * children by ID. If one cannot be found, bind throws an exception naming the first missing ID.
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

/**
 * A view binding class for the `view_order_summary_label_item.xml` layout.
 */
public final class ViewOrderSummaryLabelItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemName;

  /**
   * This field is a LinearLayout, so it is a ViewGroup that callers can fill with child views.
   */
  @NonNull
  public final LinearLayout modifiersList;

  private ViewOrderSummaryLabelItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView itemName, @NonNull LinearLayout modifiersList) {
    this.rootView = rootView;
    this.itemName = itemName;
    this.modifiersList = modifiersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderSummaryLabelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderSummaryLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses the parent only for layout params; attaching the view, when requested, is
    // done in the next step.
    View root = inflater.inflate(R.layout.view_order_summary_label_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderSummaryLabelItemBinding bind(@NonNull View rootView) {
    int id;
    // itemName is checked before modifiersList, so if both are absent the exception names
    // item_name.
    missingId: {
      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.modifiers_list;
      LinearLayout modifiersList = ViewBindings.findChildViewById(rootView, id);
      if (modifiersList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ViewOrderSummaryLabelItemBinding((LinearLayout) rootView, itemName, modifiersList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
