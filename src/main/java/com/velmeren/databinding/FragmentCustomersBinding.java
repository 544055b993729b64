/*
 * Binds the customers layout, whose root is kept as a plain View of any type. inflate builds it
 * from R.layout.fragment_customers, and bind collects two required containers, throwing if either
 * is absent. bind also collects two optional views that may be null, so callers must check
 * disabledBackground and separator before using them.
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

public final class FragmentCustomersBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout customersDetailContainer;

  @NonNull
  public final FrameLayout customersListContainer;

  /**
   * Null when the inflated layout has no disabled_background; bind never throws because it is
   * absent.
   */
  @Nullable
  public final FrameLayout disabledBackground;

  @Nullable
  public final View separator;

  private FragmentCustomersBinding(@NonNull View rootView,
      @NonNull FrameLayout customersDetailContainer,
      @NonNull FrameLayout customersListContainer, @Nullable FrameLayout disabledBackground,
      @Nullable View separator) {
    this.rootView = rootView;
    this.customersDetailContainer = customersDetailContainer;
    this.customersListContainer = customersListContainer;
    this.disabledBackground = disabledBackground;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the inflated root for bind; the parent must be
    // non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_customers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // If both containers are missing, the detail container is reported, because it is checked
      // first.
      id = R.id.customers_detail_container;
      FrameLayout customersDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (customersDetailContainer == null) {
        break missingId;
      }

      id = R.id.customers_list_container;
      FrameLayout customersListContainer = ViewBindings.findChildViewById(rootView, id);
      if (customersListContainer == null) {
        break missingId;
      }

      // Optional views, absent in some layout variants.
      FrameLayout disabledBackground = ViewBindings.findChildViewById(rootView, R.id.disabled_background);

      // These lookups leave id unchanged, so the exception below can only name one of the two
      // required containers.
      View separator = ViewBindings.findChildViewById(rootView, R.id.separator);

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new FragmentCustomersBinding(rootView, customersDetailContainer,
          customersListContainer, disabledBackground, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
