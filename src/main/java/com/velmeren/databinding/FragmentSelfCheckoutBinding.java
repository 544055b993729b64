/*
 * Binds the fragment_self_checkout layout, whose KeyInputReadyFrameLayout root holds an
 * ICViewPager, an ImageAutoSlider and two plain View backgrounds. inflate creates the tree and
 * hands its root to bind. bind looks up the four children by ID in order and returns one binding,
 * or throws a NullPointerException naming the first ID it could not find. The public frameLayout
 * field is the root itself, the same object getRoot returns.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.KeyInputReadyFrameLayout;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.UI.Shared.Controls.ImageAutoSlider;

@SuppressWarnings("all")
public final class FragmentSelfCheckoutBinding implements ViewBinding {
  @NonNull
  private final KeyInputReadyFrameLayout rootView;

  @NonNull
  public final ICViewPager contentPager;

  @NonNull
  public final KeyInputReadyFrameLayout frameLayout;

  @NonNull
  public final ImageAutoSlider imageSlider;

  @NonNull
  public final View popupBackground;

  @NonNull
  public final View staticBackground;

  /**
   * Only bind calls this. popupBackground and staticBackground are both plain View, so the
   * argument order must match the call in bind exactly.
   */
  private FragmentSelfCheckoutBinding(@NonNull KeyInputReadyFrameLayout rootView,
      @NonNull ICViewPager contentPager, @NonNull KeyInputReadyFrameLayout frameLayout,
      @NonNull ImageAutoSlider imageSlider, @NonNull View popupBackground,
      @NonNull View staticBackground) {
    this.rootView = rootView;
    this.contentPager = contentPager;
    this.frameLayout = frameLayout;
    this.imageSlider = imageSlider;
    this.popupBackground = popupBackground;
    this.staticBackground = staticBackground;
  }

  @Override
  @NonNull
  public KeyInputReadyFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the tree stays detached and gets no layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView below is called on it
    // unchecked.
    View root = inflater.inflate(R.layout.fragment_self_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the ID just looked up, and the code after this block turns it
    // into the exception message.
    missingId: {
      id = R.id.contentPager;
      ICViewPager contentPager = ViewBindings.findChildViewById(rootView, id);
      if (contentPager == null) {
        break missingId;
      }

      // frameLayout needs no lookup because it is the root. The cast runs only after contentPager
      // is found, so a root of the wrong class fails with ClassCastException once that lookup
      // passes.
      KeyInputReadyFrameLayout frameLayout = (KeyInputReadyFrameLayout) rootView;

      id = R.id.imageSlider;
      ImageAutoSlider imageSlider = ViewBindings.findChildViewById(rootView, id);
      if (imageSlider == null) {
        break missingId;
      }

      id = R.id.popupBackground;
      View popupBackground = ViewBindings.findChildViewById(rootView, id);
      if (popupBackground == null) {
        break missingId;
      }

      id = R.id.staticBackground;
      View staticBackground = ViewBindings.findChildViewById(rootView, id);
      if (staticBackground == null) {
        break missingId;
      }

      // All four lookups succeeded; the root is passed twice, as rootView and as frameLayout.
      return new FragmentSelfCheckoutBinding((KeyInputReadyFrameLayout) rootView, contentPager,
          frameLayout, imageSlider, popupBackground, staticBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
