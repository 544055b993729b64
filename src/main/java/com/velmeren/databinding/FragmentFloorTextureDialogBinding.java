/*
 * Wraps the fragment_floor_texture_dialog layout, whose root FrameLayout is the only view it
 * exposes, both through getRoot and as containerView. bind does no child lookups, so it cannot
 * fail for a missing ID. It fails only for a null root or a root that is not a FrameLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;

public final class FragmentFloorTextureDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerView;

  private FragmentFloorTextureDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerView) {
    this.rootView = rootView;
    this.containerView = containerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFloorTextureDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFloorTextureDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_floor_texture_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFloorTextureDialogBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check bind would return a binding whose root
    // and containerView are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // containerView is the root itself, not a child, and a root of another type throws a
    // ClassCastException here.
    FrameLayout containerView = (FrameLayout) rootView;

    return new FragmentFloorTextureDialogBinding((FrameLayout) rootView, containerView);
  }
}
