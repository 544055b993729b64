/*
 * Binds the order tips container layout: a FrameLayout root wrapping one FrameLayout, found by id
 * as tipsContainer. Each inflate overload passes the new root to bind. bind throws
 * NullPointerException naming the id if the container is absent, and otherwise returns a binding
 * whose two fields are both non-null.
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

public final class FragmentOrderTipsContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout tipsContainer;

  private FragmentOrderTipsContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout tipsContainer) {
    this.rootView = rootView;
    this.tipsContainer = tipsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderTipsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderTipsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so bind receives the FrameLayout root. With attachToParent true,
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_order_tips_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderTipsContainerBinding bind(@NonNull View rootView) {
    int id = R.id.tips_container;
    FrameLayout tipsContainer = ViewBindings.findChildViewById(rootView, id);
    if (tipsContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast throws ClassCastException if bind is given a view that is not a FrameLayout.
    return new FragmentOrderTipsContainerBinding((FrameLayout) rootView, tipsContainer);
  }
}
