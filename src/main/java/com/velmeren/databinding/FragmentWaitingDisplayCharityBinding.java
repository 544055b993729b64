/*
 * Binds the fragment_waiting_display_charity layout, a FrameLayout root holding one
 * WaitingCharityView, to a typed holder. inflate creates the tree and passes it to bind, which
 * finds the charity view by id beneath the root, casts the root and builds the binding; a missing
 * view ends in a NullPointerException that names its id.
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
import com.velmeren.UI.Shared.Charity.WaitingCharityView;

public final class FragmentWaitingDisplayCharityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WaitingCharityView waitingCharityView;

  private FragmentWaitingDisplayCharityBinding(@NonNull FrameLayout rootView,
      @NonNull WaitingCharityView waitingCharityView) {
    this.rootView = rootView;
    this.waitingCharityView = waitingCharityView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWaitingDisplayCharityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWaitingDisplayCharityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false and adding the root afterwards keeps attaching under the caller's
    // flag; the one-argument inflate passes no parent, so no parent supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.fragment_waiting_display_charity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWaitingDisplayCharityBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.waitingCharityView;
      WaitingCharityView waitingCharityView = ViewBindings.findChildViewById(rootView, id);
      if (waitingCharityView == null) {
        break missingId;
      }

      return new FragmentWaitingDisplayCharityBinding((FrameLayout) rootView, waitingCharityView);
    }
    // getResourceName turns the numeric id into its package-qualified resource name, so the
    // message shows the id as declared rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
