/*
 * Inflates or wraps the time-slot dialog layout and returns typed references to its LinearLayout
 * root and a FrameLayout container. bind needs the container to be present and throws an exception
 * naming its id when it is not, so callers can rely on a non-null container.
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

public final class FragmentTimeSlotDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout timeSlotNavigationContainer;

  private FragmentTimeSlotDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout timeSlotNavigationContainer) {
    this.rootView = rootView;
    this.timeSlotNavigationContainer = timeSlotNavigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeSlotDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeSlotDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and the flag decides whether it is
    // added afterwards, so passing true with a null parent fails.
    View root = inflater.inflate(R.layout.fragment_time_slot_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeSlotDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If the container lookup returns null, control breaks out with id still set to its resource,
    // and the code below uses that id in the error message.
    missingId: {
      id = R.id.time_slot_navigation_container;
      FrameLayout timeSlotNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotNavigationContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException even though the
      // container was found.
      return new FragmentTimeSlotDialogBinding((LinearLayout) rootView,
          timeSlotNavigationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
