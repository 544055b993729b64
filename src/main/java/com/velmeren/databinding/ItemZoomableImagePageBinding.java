/*
 * Wraps the item_zoomable_image_page layout, whose root view is itself a PhotoView, so the binding
 * exposes one view through two references. Both inflate overloads pass the inflated view to bind,
 * which casts the root instead of searching for children.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;
import com.velmeren.R;

public final class ItemZoomableImagePageBinding implements ViewBinding {
  @NonNull
  private final PhotoView rootView;

  @NonNull
  public final PhotoView photoView;

  private ItemZoomableImagePageBinding(@NonNull PhotoView rootView,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public PhotoView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemZoomableImagePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemZoomableImagePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_zoomable_image_page, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a non-null parent is required in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemZoomableImagePageBinding bind(@NonNull View rootView) {
    // Casting null would not throw, so without this check a binding holding null views would be
    // returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a PhotoView throws ClassCastException here; rootView and photoView end up
    // as the same object.
    PhotoView photoView = (PhotoView) rootView;

    return new ItemZoomableImagePageBinding((PhotoView) rootView, photoView);
  }
}
