/*
 * Binds the discount progress popup layout, whose FrameLayout root holds one required FrameLayout,
 * navigationContainer. inflate builds the tree without attaching it, adds it to the parent only
 * when asked, and passes the root to bind, which fails with a NullPointerException if the
 * container is missing.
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

public final class FragmentCustomerDiscountProgressPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentCustomerDiscountProgressPopupBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDiscountProgressPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDiscountProgressPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, so inflate returns the layout's own root rather than the
    // parent. A null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.fragment_customer_discount_progress_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerDiscountProgressPopupBinding bind(@NonNull View rootView) {
    // There is only one view to find, so the missing-id error is raised right here with no labeled
    // block. The search covers the descendants of rootView, not rootView itself.
    int id = R.id.navigation_container;
    FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
    if (navigationContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Requires rootView to be a FrameLayout; any other class throws a ClassCastException.
    return new FragmentCustomerDiscountProgressPopupBinding((FrameLayout) rootView,
        navigationContainer);
  }
}
