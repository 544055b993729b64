/*
 * Binds the item_walk_in_customer_list layout, whose LinearLayout root holds one required view: a
 * Space. inflate loads the layout and calls bind. bind finds the Space or throws, and getRoot
 * returns the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemWalkInCustomerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The Space class from androidx.legacy.widget. A view of a different class under this id fails
   * with ClassCastException when it is assigned.
   */
  @NonNull
  public final Space spaceLeft;

  private ItemWalkInCustomerListBinding(@NonNull LinearLayout rootView,
      @NonNull Space spaceLeft) {
    this.rootView = rootView;
    this.spaceLeft = spaceLeft;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalkInCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalkInCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_walk_in_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalkInCustomerListBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block: the lookup and the throw sit inline.
    int id = R.id.space_left;
    Space spaceLeft = ViewBindings.findChildViewById(rootView, id);
    if (spaceLeft == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
    return new ItemWalkInCustomerListBinding((LinearLayout) rootView, spaceLeft);
  }
}
