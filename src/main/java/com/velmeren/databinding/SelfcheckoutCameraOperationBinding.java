/*
 * Wraps the root of the selfcheckout_camera_operation layout as a ViewBinding without binding any
 * child views, so getRoot is its only access to the tree.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class SelfcheckoutCameraOperationBinding implements ViewBinding {
  /**
   * Typed as plain View, so the layout's root may be any view class and no cast is needed.
   */
  @NonNull
  private final View rootView;

  private SelfcheckoutCameraOperationBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfcheckoutCameraOperationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfcheckoutCameraOperationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selfcheckout_camera_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfcheckoutCameraOperationBinding bind(@NonNull View rootView) {
    // With no child lookups, the only check bind makes is this explicit null test on the root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SelfcheckoutCameraOperationBinding(rootView);
  }
}
