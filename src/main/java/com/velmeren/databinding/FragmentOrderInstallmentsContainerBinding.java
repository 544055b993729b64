/*
 * Binds the installments container layout, whose root must be a FrameLayout holding one required
 * child FrameLayout, installments_container. inflate inflates
 * R.layout.fragment_order_installments_container and calls bind, which either returns the binding
 * or throws naming the missing id.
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

public final class FragmentOrderInstallmentsContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This has the same type as the root, so the two are easy to confuse: getRoot returns the outer
   * FrameLayout, and this field holds the inner one found by id.
   */
  @NonNull
  public final FrameLayout installmentsContainer;

  private FragmentOrderInstallmentsContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout installmentsContainer) {
    this.rootView = rootView;
    this.installmentsContainer = installmentsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderInstallmentsContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderInstallmentsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not parent, reaches bind; a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_order_installments_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderInstallmentsContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.installments_container;
      FrameLayout installmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (installmentsContainer == null) {
        break missingId;
      }

      return new FragmentOrderInstallmentsContainerBinding((FrameLayout) rootView,
          installmentsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
