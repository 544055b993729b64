/*
 * Binds R.layout.fragment_display_tips, a FrameLayout root with one required TipsView child.
 * inflate creates the tree and passes it to bind, which returns a binding only if the TipsView is
 * found.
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
import com.velmeren.UI.Shared.Components.Tips.TipsView;

public final class FragmentDisplayTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TipsView tipsView;

  private FragmentDisplayTipsBinding(@NonNull FrameLayout rootView, @NonNull TipsView tipsView) {
    this.rootView = rootView;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplayTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Needs a non-null parent when attachToParent is true. The parent is given to the inflater only
   * for layout params, and the root is added afterwards with addView.
   */
  @NonNull
  public static FragmentDisplayTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_display_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplayTipsBinding bind(@NonNull View rootView) {
    // With a single lookup, a failure can only name tipsView.
    int id;
    missingId: {
      id = R.id.tipsView;
      TipsView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      return new FragmentDisplayTipsBinding((FrameLayout) rootView, tipsView);
    }
    // getResourceName gives the full resource name, one ending in id/tipsView here, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
