/*
 * Binds the requires-approval dialog layout: a LinearLayout root around a single required
 * FrameLayout that bind finds by id. Both inflate overloads delegate to bind, so the missing-view
 * check applies however the binding is built.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBookingRequiresApprovalDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null once constructed, because bind throws before reaching the constructor if the
   * container is absent.
   */
  @NonNull
  public final FrameLayout requiresApprovalNavigationContainer;

  private FragmentBookingRequiresApprovalDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout requiresApprovalNavigationContainer) {
    this.rootView = rootView;
    this.requiresApprovalNavigationContainer = requiresApprovalNavigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingRequiresApprovalDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the layout_ attributes on the root are not turned into layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingRequiresApprovalDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_requires_approval_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingRequiresApprovalDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.requires_approval_navigation_container;
      FrameLayout requiresApprovalNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (requiresApprovalNavigationContainer == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentBookingRequiresApprovalDialogBinding((LinearLayout) rootView,
          requiresApprovalNavigationContainer);
    }
    // With only one lookup, id here can only be requires_approval_navigation_container's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
