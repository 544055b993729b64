/*
 * Gives typed access to the views of the fragment_walk_in_customer_list layout. Either inflate
 * overload builds the layout and passes its root to bind, or a caller runs bind on a root it
 * already holds. bind looks up customerListContainer and then resultContainer, and calls the
 * private constructor only when both are found, so every instance holds all three views for its
 * whole life.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWalkInCustomerListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout customerListContainer;

  @NonNull
  public final LinearLayout resultContainer;

  /**
   * Private, so bind is the only way in, and it gets here only after both lookups returned
   * non-null views.
   */
  private FragmentWalkInCustomerListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout customerListContainer, @NonNull LinearLayout resultContainer) {
    this.rootView = rootView;
    this.customerListContainer = customerListContainer;
    this.resultContainer = resultContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInCustomerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInCustomerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating detached lets the root take its layout params from parent.
    // Attaching is done by hand below, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_walk_in_customer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInCustomerListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.customerListContainer;
      FrameLayout customerListContainer = ViewBindings.findChildViewById(rootView, id);
      if (customerListContainer == null) {
        break missingId;
      }

      id = R.id.resultContainer;
      LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. Any other root type throws ClassCastException here,
      // even though both children were found.
      return new FragmentWalkInCustomerListBinding((LinearLayout) rootView, customerListContainer,
          resultContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
