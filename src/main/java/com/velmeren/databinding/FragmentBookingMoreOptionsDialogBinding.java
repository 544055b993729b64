/*
 * Binds the more-options dialog layout, whose ConstraintLayout root holds one required FrameLayout
 * child. Both inflate overloads end in bind, which throws if the child is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBookingMoreOptionsDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout optionsContainer;

  /**
   * Set by bind casting the root, not by a lookup, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  private FragmentBookingMoreOptionsDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout optionsContainer, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.optionsContainer = optionsContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookingMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookingMoreOptionsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. Attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_booking_more_options_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookingMoreOptionsDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.options_container;
      FrameLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only below the
      // root. A root that is not a ConstraintLayout fails here with ClassCastException, not the
      // missing-id exception.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new FragmentBookingMoreOptionsDialogBinding((ConstraintLayout) rootView,
          optionsContainer, rootLayout);
    }
    // Only reached through the break, so id still names the options container lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
