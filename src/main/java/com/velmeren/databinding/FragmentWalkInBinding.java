/*
 * Binds the fragment_walk_in layout to a typed holder for its RelativeLayout root and five
 * children of mixed types, among them a navigation container, an image slider and a status text.
 * inflate builds the tree and hands it to bind, which finds the children beneath the root in a
 * fixed order, throws a NullPointerException naming the first absent id, and casts the root only
 * once all five are found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentWalkInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout embeddedNavigationContainer;

  /**
   * Typed as a plain View, so any widget with this id satisfies the binding; callers cannot rely
   * on a more specific class.
   */
  @NonNull
  public final View hiddenView;

  @NonNull
  public final ImageAutoSlider imageSlider;

  @NonNull
  public final MaterialGlyphButton infoButton;

  @NonNull
  public final TextView statusTextView;

  private FragmentWalkInBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout embeddedNavigationContainer, @NonNull View hiddenView,
      @NonNull ImageAutoSlider imageSlider, @NonNull MaterialGlyphButton infoButton,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.embeddedNavigationContainer = embeddedNavigationContainer;
    this.hiddenView = hiddenView;
    this.imageSlider = imageSlider;
    this.infoButton = infoButton;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalkInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalkInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_walk_in, parent, false);
    // Only an attachToParent of true touches parent, so the one-argument overload, which passes
    // null and false, never reaches addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalkInBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.embeddedNavigationContainer;
      FrameLayout embeddedNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (embeddedNavigationContainer == null) {
        break missingId;
      }

      id = R.id.hiddenView;
      // Because the target type is View, this lookup cannot fail with ClassCastException; it fails
      // only when the id is absent.
      View hiddenView = ViewBindings.findChildViewById(rootView, id);
      if (hiddenView == null) {
        break missingId;
      }

      id = R.id.imageSlider;
      ImageAutoSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      // Worked case: if info_button is absent, the container, hidden view and slider are found
      // first, id holds info_button when the break fires, and statusTextView is never looked up.
      id = R.id.info_button;
      MaterialGlyphButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      return new FragmentWalkInBinding((RelativeLayout) rootView, embeddedNavigationContainer,
          hiddenView, imageSlider, infoButton, statusTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
