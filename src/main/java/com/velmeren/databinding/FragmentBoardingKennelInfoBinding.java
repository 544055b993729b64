/*
 * Binds the five text views of the fragment_boarding_kennel_info layout to typed final fields. An
 * inflate overload inflates the layout, attaches it to a parent only on request, and passes the
 * root to bind. bind constructs the binding only when every view exists, and otherwise throws a
 * NullPointerException naming the first missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentBoardingKennelInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView capacityTextView;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final TextView petSizeTextView;

  @NonNull
  public final TextView petTypeTextView;

  @NonNull
  public final TextView servicesTextView;

  /**
   * Private, so bind is the only way to obtain an instance. All five views are TextViews, so
   * argument order in bind alone decides which field gets which view.
   */
  private FragmentBoardingKennelInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView capacityTextView, @NonNull TextView nameTextView,
      @NonNull TextView petSizeTextView, @NonNull TextView petTypeTextView,
      @NonNull TextView servicesTextView) {
    this.rootView = rootView;
    this.capacityTextView = capacityTextView;
    this.nameTextView = nameTextView;
    this.petSizeTextView = petSizeTextView;
    this.petTypeTextView = petTypeTextView;
    this.servicesTextView = servicesTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingKennelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingKennelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but is attached only by the explicit addView below. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_boarding_kennel_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingKennelInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the failed lookup after a break. With pet_size_text_view missing, two checks
    // pass and the third breaks, leaving id set to R.id.pet_size_text_view.
    int id;
    missingId: {
      id = R.id.capacity_text_view;
      TextView capacityTextView = ViewBindings.findChildViewById(rootView, id);
      if (capacityTextView == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.pet_size_text_view;
      TextView petSizeTextView = ViewBindings.findChildViewById(rootView, id);
      if (petSizeTextView == null) {
        break missingId;
      }

      id = R.id.pet_type_text_view;
      TextView petTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (petTypeTextView == null) {
        break missingId;
      }

      id = R.id.services_text_view;
      TextView servicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (servicesTextView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have succeeded.
      return new FragmentBoardingKennelInfoBinding((LinearLayout) rootView, capacityTextView,
          nameTextView, petSizeTextView, petTypeTextView, servicesTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
