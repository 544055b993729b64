/*
 * Binds the custom_icons_edit_dialog layout, whose LinearLayout root must contain a FrameLayout
 * with id time_slot_navigation_container. The inflate overloads load that layout and hand the root
 * to bind, which returns the binding or throws if the container is absent.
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

public final class CustomIconsEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout timeSlotNavigationContainer;

  private CustomIconsEditDialogBinding(@NonNull LinearLayout rootView,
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
  public static CustomIconsEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout params are not resolved against a container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomIconsEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_icons_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomIconsEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // There is only one required child, so the labelled block has a single exit: a null lookup
    // skips the return and falls through to the throw.
    missingId: {
      id = R.id.time_slot_navigation_container;
      FrameLayout timeSlotNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeSlotNavigationContainer == null) {
        break missingId;
      }

      return new CustomIconsEditDialogBinding((LinearLayout) rootView, timeSlotNavigationContainer);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
