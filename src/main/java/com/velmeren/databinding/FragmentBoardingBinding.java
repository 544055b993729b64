/*
 * Inflates or wraps the fragment_boarding layout and holds typed references to its
 * ConstraintLayout root, one floating action button and four FrameLayouts. As in the other
 * bindings here, the inflate overloads feed bind, which looks up the five IDs in order and builds
 * the binding only when all are found. Otherwise bind throws a NullPointerException naming the
 * first missing ID.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.velmeren.R;

public final class FragmentBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton addBoardingFab;

  @NonNull
  public final FrameLayout additionalFormContainer;

  @NonNull
  public final FrameLayout additionalFormOverlay;

  @NonNull
  public final FrameLayout boardingContainer;

  @NonNull
  public final FrameLayout bookingFormContainer;

  /**
   * Only bind calls this, after all five lookups succeed, so no field is ever null.
   */
  private FragmentBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton addBoardingFab,
      @NonNull FrameLayout additionalFormContainer, @NonNull FrameLayout additionalFormOverlay,
      @NonNull FrameLayout boardingContainer, @NonNull FrameLayout bookingFormContainer) {
    this.rootView = rootView;
    this.addBoardingFab = addBoardingFab;
    this.additionalFormContainer = additionalFormContainer;
    this.additionalFormOverlay = additionalFormOverlay;
    this.boardingContainer = boardingContainer;
    this.bookingFormContainer = bookingFormContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent for layout params but never attaches here, so the returned view is
    // the layout's own root.
    View root = inflater.inflate(R.layout.fragment_boarding, parent, false);
    // parent must be non-null when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.add_boarding_fab;
      // A view with this ID that is not a FloatingActionButton throws ClassCastException at this
      // assignment, before the null check.
      FloatingActionButton addBoardingFab = ViewBindings.findChildViewById(rootView, id);
      if (addBoardingFab == null) {
        break missingId;
      }

      id = R.id.additional_form_container;
      FrameLayout additionalFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalFormContainer == null) {
        break missingId;
      }

      id = R.id.additional_form_overlay;
      FrameLayout additionalFormOverlay = ViewBindings.findChildViewById(rootView, id);
      if (additionalFormOverlay == null) {
        break missingId;
      }

      id = R.id.boarding_container;
      FrameLayout boardingContainer = ViewBindings.findChildViewById(rootView, id);
      if (boardingContainer == null) {
        break missingId;
      }

      id = R.id.booking_form_container;
      FrameLayout bookingFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingFormContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // lookup has already passed.
      return new FragmentBoardingBinding((ConstraintLayout) rootView, addBoardingFab,
          additionalFormContainer, additionalFormOverlay, boardingContainer, bookingFormContainer);
    }
    // id still holds the failed lookup's ID here. If add_boarding_fab is missing, the message ends
    // with com.velmeren:id/add_boarding_fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
