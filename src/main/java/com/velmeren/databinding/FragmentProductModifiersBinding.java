/*
 * Binds a layout whose root view is itself the RecyclerView, so no child lookups are done. inflate
 * builds R.layout.fragment_product_modifiers and passes the root to bind, which exposes that
 * single view both through getRoot and as attributesGrid.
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

public final class FragmentProductModifiersBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView attributesGrid;

  private FragmentProductModifiersBinding(@NonNull RecyclerView rootView,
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
  public static FragmentProductModifiersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductModifiersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_product_modifiers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductModifiersBinding bind(@NonNull View rootView) {
    // No id lookup can fail first here, so a null root is caught directly and reported with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; the cast throws ClassCastException if the inflated root is not a
    // RecyclerView.
    RecyclerView attributesGrid = (RecyclerView) rootView;

    return new FragmentProductModifiersBinding((RecyclerView) rootView, attributesGrid);
  }
}
