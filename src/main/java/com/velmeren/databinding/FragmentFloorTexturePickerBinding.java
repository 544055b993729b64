/*
 * Binds the fragment_floor_texture_picker layout, exposing its LinearLayout root and one GridView
 * found below it by images_grid. inflate hands the inflated root to bind. bind returns a binding
 * only when the grid exists, and otherwise throws a NullPointerException that carries the missing
 * ID's resource name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentFloorTexturePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView imagesGrid;

  private FragmentFloorTexturePickerBinding(@NonNull LinearLayout rootView,
      @NonNull GridView imagesGrid) {
    this.rootView = rootView;
    this.imagesGrid = imagesGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloorTexturePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloorTexturePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so root is the layout's own LinearLayout; parent, if given, only
    // supplies layout params until addView runs.
    View root = inflater.inflate(R.layout.fragment_floor_texture_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloorTexturePickerBinding bind(@NonNull View rootView) {
    int id;
    // If images_grid is not found, the block breaks and the throw below names it, as in
    // "com.velmeren:id/images_grid".
    missingId: {
      id = R.id.images_grid;
      // A view with this ID that is not a GridView fails here with a ClassCastException instead of
      // reaching the missing-ID path.
      GridView imagesGrid = ViewBindings.findChildViewById(rootView, id);
      if (imagesGrid == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the grid is found, so a missing grid is
      // reported before a wrong root type would be.
      return new FragmentFloorTexturePickerBinding((LinearLayout) rootView, imagesGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
