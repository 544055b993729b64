/*
 * Binds the item_of_restaurant_order layout. bind requires the root to be a RelativeLayout and
 * looks up a single required MaterialGlyphView under it by id. It returns a holder with the root
 * and that view, or throws NullPointerException naming the missing id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemOfRestaurantOrderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView sentToKitchenIndicatorTextView;

  private ItemOfRestaurantOrderBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView sentToKitchenIndicatorTextView) {
    this.rootView = rootView;
    this.sentToKitchenIndicatorTextView = sentToKitchenIndicatorTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOfRestaurantOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOfRestaurantOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation borrows parent's layout params without attaching, so bind receives the item root.
    // addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_of_restaurant_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOfRestaurantOrderBinding bind(@NonNull View rootView) {
    // id is recorded before the lookup so the message after the labeled block can name it. With
    // only one lookup, that is always sent_to_kitchen_indicator_text_view.
    int id;
    missingId: {
      id = R.id.sent_to_kitchen_indicator_text_view;
      // The generic lookup casts to MaterialGlyphView; a view of another class with this id throws
      // ClassCastException.
      MaterialGlyphView sentToKitchenIndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (sentToKitchenIndicatorTextView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new ItemOfRestaurantOrderBinding((RelativeLayout) rootView,
          sentToKitchenIndicatorTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
