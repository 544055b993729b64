/*
 * Binds a layout whose root is itself a RecyclerView, so the root and the only exposed view are
 * the same object. bind performs no child lookups, only a null check and a cast.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FormItemProductModifiersBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same instance as rootView.
   */
  @NonNull
  public final RecyclerView attributesGrid;

  private FormItemProductModifiersBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView attributesGrid) {
    this.rootView = rootView;
    this.attributesGrid = attributesGrid;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FormItemProductModifiersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormItemProductModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.form_item_product_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No id lookup is needed because the bound view is the root itself.
   */
  @NonNull
  public static FormItemProductModifiersBinding bind(@NonNull View rootView) {
    // Explicit check, because the annotation does not block a null value at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView throws ClassCastException here.
    RecyclerView attributesGrid = (RecyclerView) rootView;

    return new FormItemProductModifiersBinding((RecyclerView) rootView, attributesGrid);
  }
}
