/*
 * Binds the log settings layout's root and its three required children to typed fields. inflate
 * builds the tree from R.layout.fragment_reservation_log_settings and passes its root to bind.
 * bind looks up each child by id and constructs the binding only when all are present; otherwise
 * it throws with the missing view's resource name.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentReservationLogSettingsBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;
  @NonNull
  public final ConstraintLayout optionsContainer;
  @NonNull
  public final View titleDivider;
  @NonNull
  public final TextView titleTextView;

  private FragmentReservationLogSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout optionsContainer, @NonNull View titleDivider,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.optionsContainer = optionsContainer;
    this.titleDivider = titleDivider;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReservationLogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationLogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the inflater returns the new root rather than the
    // parent. Attaching happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reservation_log_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReservationLogSettingsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      // options_container must itself be a ConstraintLayout; a view of another class with this id
      // fails the assignment with ClassCastException rather than the missing-view error.
      id = R.id.options_container;
      ConstraintLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentReservationLogSettingsBinding((ConstraintLayout) rootView,
          optionsContainer, titleDivider, titleTextView);
    }
    // id still holds the lookup that failed; for example, if only the divider is absent, it holds
    // R.id.title_divider and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
