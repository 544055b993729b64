/*
 * Binds the fragment_search_inventory_container layout, whose FrameLayout root holds one required
 * child FrameLayout, search_container. inflate builds the tree and passes its root to bind, which
 * checks that child and either returns a binding or throws a NullPointerException naming the
 * missing ID.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

@SuppressWarnings("all")
public final class FragmentSearchInventoryContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout searchContainer;

  private FragmentSearchInventoryContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout searchContainer) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchInventoryContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchInventoryContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching is requested, so inflate returns the layout's root for
    // bind to cast; any attaching happens afterwards.
    View root = inflater.inflate(R.layout.fragment_search_inventory_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchInventoryContainerBinding bind(@NonNull View rootView) {
    // With only one required view, no labeled block is needed: the ID is checked inline and the
    // failure is reported right here.
    int id = R.id.search_container;
    FrameLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
    if (searchContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A top view of another class throws ClassCastException here, after search_container has been
    // found.
    return new FragmentSearchInventoryContainerBinding((FrameLayout) rootView, searchContainer);
  }
}
