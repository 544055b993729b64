/*
 * Inflates or binds the fragment_restaurant_customers_list_container layout, whose root is a
 * FrameLayout holding one required FrameLayout, customers_container. Inflate builds the tree and
 * then calls bind. Bind returns a binding only when that child is found, and otherwise throws a
 * NullPointerException naming its resource.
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

public final class FragmentRestaurantCustomersListContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout customersContainer;

  private FragmentRestaurantCustomersListContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout customersContainer) {
    this.rootView = rootView;
    this.customersContainer = customersContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestaurantCustomersListContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestaurantCustomersListContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false gives the root layout params from the parent
    // without adding it. Adding it is done explicitly afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restaurant_customers_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestaurantCustomersListContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customers_container;
      FrameLayout customersContainer = ViewBindings.findChildViewById(rootView, id);
      if (customersContainer == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout. Any other root type throws
      // ClassCastException here rather than the missing-view error.
      return new FragmentRestaurantCustomersListContainerBinding((FrameLayout) rootView,
          customersContainer);
    }
    // This is reached only through the break, so id is customers_container. getResourceName turns
    // it into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
