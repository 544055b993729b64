/*
 * Binds the customer sub-page layout by inflating R.layout.fragment_customer_sub_page and passing
 * its root to bind. bind requires two children by id and returns them, with the root, in an
 * immutable holder; if either child is missing it throws instead.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCustomerSubPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView customerSubpageTextView;

  private FragmentCustomerSubPageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull TextView customerSubpageTextView) {
    this.rootView = rootView;
    this.container = container;
    this.customerSubpageTextView = customerSubpageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerSubPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerSubPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not the parent, reaches bind; when
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_customer_sub_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerSubPageBinding bind(@NonNull View rootView) {
      // Leaves the block with the id of the first missing view.
      int id;
      missingId: {
          // The checks run in this order, so if both views are missing only container is named in
          // the exception.
          id = R.id.container;
          FrameLayout container = ViewBindings.findChildViewById(rootView, id);
          if (container == null) {
              break missingId;
          }

          id = R.id.customer_subpage_text_view;
          TextView customerSubpageTextView = ViewBindings.findChildViewById(rootView, id);
          if (customerSubpageTextView == null) {
              break missingId;
          }

          // The root is taken by cast, so a root that is not a FrameLayout throws
          // ClassCastException here, after both lookups have already succeeded.
          return new FragmentCustomerSubPageBinding((FrameLayout) rootView, container,
                  customerSubpageTextView);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
