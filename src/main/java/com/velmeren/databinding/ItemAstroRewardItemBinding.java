/*
 * Binds the reward item row: a LinearLayout root holding a name TextView and a sku TextView. Both
 * inflate overloads end in bind, which looks up name_text_view and then sku_text_view and throws a
 * NullPointerException naming the first one missing.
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

public final class ItemAstroRewardItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView skuTextView;

  private ItemAstroRewardItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView nameTextView, @NonNull TextView skuTextView) {
    this.rootView = rootView;
    this.nameTextView = nameTextView;
    this.skuTextView = skuTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAstroRewardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAstroRewardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view manually keeps the inflater's return value as the row
    // itself, which bind needs as its root.
    View root = inflater.inflate(R.layout.item_astro_reward_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAstroRewardItemBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in order and stop at the first null, so if both children are missing only
    // name_text_view is reported.
    missingId: {
      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.sku_text_view;
      TextView skuTextView = ViewBindings.findChildViewById(rootView, id);
      if (skuTextView == null) {
        break missingId;
      }

      // name_text_view is also looked up by ItemAstroRewardBinding; each binding only searches
      // under the root it is given.
      return new ItemAstroRewardItemBinding((LinearLayout) rootView, nameTextView, skuTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
