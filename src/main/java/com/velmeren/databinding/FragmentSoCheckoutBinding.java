/*
 * Binds the checkout layout, whose root is a UserInterceptFrameLayout with no named children to
 * look up, so bind only checks and casts the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.UserInterceptFrameLayout;

public final class FragmentSoCheckoutBinding implements ViewBinding {
  @NonNull
  private final UserInterceptFrameLayout rootView;

  @NonNull
  public final UserInterceptFrameLayout container;

  private FragmentSoCheckoutBinding(@NonNull UserInterceptFrameLayout rootView,
      @NonNull UserInterceptFrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public UserInterceptFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_so_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoCheckoutBinding bind(@NonNull View rootView) {
    // This explicit check runs despite the annotation; a null root throws with the message
    // rootView instead of failing later in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is exposed as container, so container and getRoot return the same object.
    // bind cannot fail over a missing view, only through ClassCastException when the root is
    // another type.
    UserInterceptFrameLayout container = (UserInterceptFrameLayout) rootView;

    return new FragmentSoCheckoutBinding((UserInterceptFrameLayout) rootView, container);
  }
}
