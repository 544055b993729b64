/*
 * Wraps the root of the selfcheckout_camera_operation_parent layout, which binds no child views,
 * so the binding holds only that root. Both inflate overloads end in bind, and bind only rejects a
 * null root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class SelfcheckoutCameraOperationParentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private SelfcheckoutCameraOperationParentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfcheckoutCameraOperationParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelfcheckoutCameraOperationParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view but still lets it use parent to
    // build layout params. attachToParent may be true only with a non-null parent, because addView
    // is then called on parent directly.
    View root = inflater.inflate(R.layout.selfcheckout_camera_operation_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfcheckoutCameraOperationParentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SelfcheckoutCameraOperationParentBinding(rootView);
  }
}
