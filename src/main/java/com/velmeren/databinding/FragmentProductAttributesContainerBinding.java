/*
 * Binds the fragment_product_attributes_container layout, whose only bound child is a FrameLayout
 * under R.id.attributes_container, along the same inflate-then-bind path: either inflate method
 * leads to bind, which throws if that child is absent and otherwise wraps the FrameLayout root
 * together with the child.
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

public final class FragmentProductAttributesContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout attributesContainer;

  private FragmentProductAttributesContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout attributesContainer) {
    this.rootView = rootView;
    this.attributesContainer = attributesContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductAttributesContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductAttributesContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated layout, not the parent, as the value passed to bind; attaching
    // happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_product_attributes_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductAttributesContainerBinding bind(@NonNull View rootView) {
    int id = R.id.attributes_container;
    FrameLayout attributesContainer = ViewBindings.findChildViewById(rootView, id);
    if (attributesContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must itself be a FrameLayout, or this cast throws ClassCastException even though
    // the child check passed.
    return new FragmentProductAttributesContainerBinding((FrameLayout) rootView,
        attributesContainer);
  }
}
