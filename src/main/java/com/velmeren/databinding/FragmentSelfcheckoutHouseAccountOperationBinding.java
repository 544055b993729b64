/*
 * Binds the house account operation layout, a FrameLayout root containing a FrameLayout with id
 * navigation_container. Each inflate overload inflates the layout and passes its root to bind.
 * bind looks up the container and throws NullPointerException naming the id if it is absent, so a
 * returned binding always holds a non-null container.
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

public final class FragmentSelfcheckoutHouseAccountOperationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentSelfcheckoutHouseAccountOperationBinding(@NonNull FrameLayout rootView,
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
  public static FragmentSelfcheckoutHouseAccountOperationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutHouseAccountOperationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the root, not the parent, is returned; the parent only supplies
    // layout params. Attaching is done by addView when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_house_account_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutHouseAccountOperationBinding bind(@NonNull View rootView) {
    int id = R.id.navigation_container;
    FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
    if (navigationContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a FrameLayout.
    return new FragmentSelfcheckoutHouseAccountOperationBinding((FrameLayout) rootView,
        navigationContainer);
  }
}
