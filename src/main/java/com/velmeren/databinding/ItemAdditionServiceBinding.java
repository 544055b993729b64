/*
 * Binds the item_addition_service layout, a RelativeLayout holding an OptionFormItem and a
 * MaterialGlyphButton. inflate creates the tree and hands it to bind. bind must find both project
 * components by id before it builds the object. A missing one makes bind throw a
 * NullPointerException carrying the resource name of its id.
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
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

@SuppressWarnings("ALL")
public final class ItemAdditionServiceBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind casts the root to it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final OptionFormItem additionalServiceItem;

  @NonNull
  public final MaterialGlyphButton removeAdditionService;

  private ItemAdditionServiceBinding(@NonNull RelativeLayout rootView,
      @NonNull OptionFormItem additionalServiceItem,
      @NonNull MaterialGlyphButton removeAdditionService) {
    this.rootView = rootView;
    this.additionalServiceItem = additionalServiceItem;
    this.removeAdditionService = removeAdditionService;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdditionServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdditionServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; when attachToParent is true, parent must not be
    // null because addView is then called on it.
    View root = inflater.inflate(R.layout.item_addition_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdditionServiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is not found.
    int id;
    missingId: {
      // The generic lookup also checks the class: a view under this id that is not an
      // OptionFormItem throws ClassCastException instead of returning null.
      id = R.id.additional_service_item;
      OptionFormItem additionalServiceItem = ViewBindings.findChildViewById(rootView, id);
      if (additionalServiceItem == null) {
        break missingId;
      }

      id = R.id.remove_addition_service;
      MaterialGlyphButton removeAdditionService = ViewBindings.findChildViewById(rootView, id);
      if (removeAdditionService == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after both lookups, so a wrong root type fails only once
      // the two children are confirmed.
      return new ItemAdditionServiceBinding((RelativeLayout) rootView, additionalServiceItem,
          removeAdditionService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
