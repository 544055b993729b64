/*
 * Binds the navigation container layout, a FrameLayout root holding another FrameLayout looked up
 * by id. The inflate overloads create the tree and pass its root to bind. bind requires that inner
 * container and throws a NullPointerException naming its id when it is missing.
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

public final class FragmentNavigationContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentNavigationContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the inflated root rather than parent. addView
    // then attaches it when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_navigation_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // Root and navigationContainer are separate views, since findChildViewById searches only the
      // root's children. A root that is not a FrameLayout makes this cast throw
      // ClassCastException.
      return new FragmentNavigationContainerBinding((FrameLayout) rootView, navigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
