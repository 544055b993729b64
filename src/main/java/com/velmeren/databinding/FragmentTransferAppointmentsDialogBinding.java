/*
 * Binds the fragment_transfer_appointments_dialog layout, whose LinearLayout root must contain a
 * FrameLayout with id navigation_container. Inflation feeds bind, which checks that single child
 * and builds the binding through the private constructor.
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

public final class FragmentTransferAppointmentsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout navigationContainer;

  private FragmentTransferAppointmentsDialogBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout navigationContainer) {
    this.rootView = rootView;
    this.navigationContainer = navigationContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferAppointmentsDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferAppointmentsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, and the parent only lends layout params. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_transfer_appointments_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferAppointmentsDialogBinding bind(@NonNull View rootView) {
    int id = R.id.navigation_container;
    FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
    // Only one child is required, so a missing navigation_container throws at once with its full
    // resource name rather than breaking out of a labeled block.
    if (navigationContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Casting the root to LinearLayout throws ClassCastException if the layout root is another
    // type.
    return new FragmentTransferAppointmentsDialogBinding((LinearLayout) rootView, navigationContainer);
  }
}
