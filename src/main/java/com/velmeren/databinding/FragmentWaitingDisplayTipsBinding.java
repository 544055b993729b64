/*
 * Binds the fragment_waiting_display_tips layout to a typed holder for its FrameLayout root and
 * the WaitingTipsView it contains. inflate produces the view tree and bind wires it: bind requires
 * the tips view beneath the root, then casts the root and returns a new binding, so each call
 * yields a separate holder.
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
import com.velmeren.UI.Shared.Components.Tips.WaitingTipsView;

public final class FragmentWaitingDisplayTipsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WaitingTipsView tipsView;

  private FragmentWaitingDisplayTipsBinding(@NonNull FrameLayout rootView,
      @NonNull WaitingTipsView tipsView) {
    this.rootView = rootView;
    this.tipsView = tipsView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingDisplayTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingDisplayTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_waiting_display_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingDisplayTipsBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.tipsView;
      // A null result means no view with id tipsView exists beneath the root; the break skips the
      // constructor, so no partly filled binding can be returned.
      WaitingTipsView tipsView = ViewBindings.findChildViewById(rootView, id);
      if (tipsView == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, so a layout whose root type changed fails with
      // ClassCastException even when the tips view is present.
      return new FragmentWaitingDisplayTipsBinding((FrameLayout) rootView, tipsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
