/*
 * Binds the waitlist dialog layout: a LinearLayout root with a single required FrameLayout child.
 * inflate produces the root and bind checks and stores the child, so a binding is never built
 * without it.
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

public final class FragmentBookingWaitlistDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Located by a lookup among the root's descendants, so it is never the root itself.
   */
  @NonNull
  public final FrameLayout waitlistNavigationContainer;

  private FragmentBookingWaitlistDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout waitlistNavigationContainer) {
    this.rootView = rootView;
    this.waitlistNavigationContainer = waitlistNavigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingWaitlistDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied as layout params until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingWaitlistDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_waitlist_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingWaitlistDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the lookup returns null, the break skips the constructor and falls through to the
    // exception below, which names this id.
    missingId: {
      id = R.id.waitlist_navigation_container;
      FrameLayout waitlistNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitlistNavigationContainer == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root throws ClassCastException rather
      // than the missing-id message.
      return new FragmentBookingWaitlistDialogBinding((LinearLayout) rootView,
          waitlistNavigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
