/*
 * Binds the fragment_menu layout, a RelativeLayout root holding two FrameLayouts, one for a menu
 * and one for an inventory. inflate builds the tree and calls bind. bind finds inventory_container
 * and then menu_container, and throws with the resource name of the first absent id. The two
 * frames are plain containers, and no other views are bound.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both containers are found by id under the root and are separate objects from it.
   */
  @NonNull
  public final FrameLayout inventoryContainer;

  @NonNull
  public final FrameLayout menuContainer;

  private FragmentMenuBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout inventoryContainer, @NonNull FrameLayout menuContainer) {
    this.rootView = rootView;
    this.inventoryContainer = inventoryContainer;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView so it happens at most once; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.inventory_container;
      FrameLayout inventoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (inventoryContainer == null) {
        break missingId;
      }

      id = R.id.menu_container;
      FrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so an absent container is reported
      // before a wrongly typed root is detected.
      return new FragmentMenuBinding((RelativeLayout) rootView, inventoryContainer, menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
