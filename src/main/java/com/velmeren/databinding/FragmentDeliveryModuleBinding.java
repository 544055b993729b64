/*
 * Binds the fragment_delivery_module layout, whose root may be any View, to a required container
 * and an optional detailsContainer. Both inflate overloads end in bind. bind throws only when
 * container is missing and leaves detailsContainer null when its id is absent.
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

public final class FragmentDeliveryModuleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * This field is required: bind throws before construction if the view is absent, so the field is
   * never null.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Callers must null-check this field before using it, because bind stores whatever the lookup
   * returned, including null.
   */
  @Nullable
  public final FrameLayout detailsContainer;

  private FragmentDeliveryModuleBinding(@NonNull View rootView, @NonNull FrameLayout container,
      @Nullable FrameLayout detailsContainer) {
    this.rootView = rootView;
    this.container = container;
    this.detailsContainer = detailsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryModuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the parent only supplies layout params. Attachment is done below, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_delivery_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeliveryModuleBinding bind(@NonNull View rootView) {
    // On a missing required view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Optional view, may be absent in some layout variants.
      FrameLayout detailsContainer = ViewBindings.findChildViewById(rootView, R.id.details_container);

      // The root is stored as a plain View with no narrowing cast, so bind accepts a root of any
      // view type.
      return new FragmentDeliveryModuleBinding((View) rootView, container, detailsContainer);
    }
    // This code is reached only after the container check fails, so the message always names
    // container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
