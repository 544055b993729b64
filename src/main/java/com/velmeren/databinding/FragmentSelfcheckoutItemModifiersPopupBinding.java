/*
 * Binds the item modifiers popup layout: a FrameLayout root and one required child FrameLayout,
 * navigation_container. Both inflate overloads end in bind, which performs the single lookup and
 * throws NullPointerException with the full resource name if it fails. Both fields are therefore
 * non-null once the object is built.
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

public final class FragmentSelfcheckoutItemModifiersPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentSelfcheckoutItemModifiersPopupBinding(@NonNull FrameLayout rootView,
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
  public static FragmentSelfcheckoutItemModifiersPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutItemModifiersPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root; when attachToParent is true the root is
    // added afterward, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_item_modifiers_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutItemModifiersPopupBinding bind(@NonNull View rootView) {
    // With one required view there is no labeled block; the missing-view path runs inline.
    int id = R.id.navigation_container;
    FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
    if (navigationContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    return new FragmentSelfcheckoutItemModifiersPopupBinding((FrameLayout) rootView,
        navigationContainer);
  }
}
