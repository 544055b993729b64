/*
 * Turns the fragment_boarding_master_lists layout into a typed holder for four FrameLayout
 * containers and one divider View under a LinearLayout root. The inflate overloads build the tree
 * from the layout, optionally add it to a parent, and hand the root to bind. bind checks all five
 * ids in alphabetical order of their names and throws a NullPointerException naming the first one
 * missing, so a returned binding has every field set.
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

public final class FragmentBoardingMasterListsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required container; bind refuses to build a binding without it.
   */
  @NonNull
  public final FrameLayout checkedOutContainer;

  @NonNull
  public final FrameLayout inServiceContainer;

  @NonNull
  public final FrameLayout lateCheckOutContainer;

  /**
   * A plain View, yet required like the containers: unlike the nullable dividers of the master
   * binding, a missing late_check_out_divider stops binding.
   */
  @NonNull
  public final View lateCheckOutDivider;

  @NonNull
  public final FrameLayout notCheckInContainer;

  /**
   * Private, so instances exist only through bind, which passes in views it has already
   * null-checked.
   */
  private FragmentBoardingMasterListsBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout checkedOutContainer, @NonNull FrameLayout inServiceContainer,
      @NonNull FrameLayout lateCheckOutContainer, @NonNull View lateCheckOutDivider,
      @NonNull FrameLayout notCheckInContainer) {
    this.rootView = rootView;
    this.checkedOutContainer = checkedOutContainer;
    this.inServiceContainer = inServiceContainer;
    this.lateCheckOutContainer = lateCheckOutContainer;
    this.lateCheckOutDivider = lateCheckOutDivider;
    this.notCheckInContainer = notCheckInContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingMasterListsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from its layout_ attributes until a
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingMasterListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the next step so that bind always receives the layout root, not
    // the parent; a true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.fragment_boarding_master_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingMasterListsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Lookups run checked_out, in_service, late_check_out container, late_check_out divider,
      // not_check_in; if only not_check_in_container is missing, the first four succeed and id
      // ends as R.id.not_check_in_container.
      id = R.id.checked_out_container;
      FrameLayout checkedOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkedOutContainer == null) {
        break missingId;
      }

      id = R.id.in_service_container;
      FrameLayout inServiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (inServiceContainer == null) {
        break missingId;
      }

      id = R.id.late_check_out_container;
      FrameLayout lateCheckOutContainer = ViewBindings.findChildViewById(rootView, id);
      if (lateCheckOutContainer == null) {
        break missingId;
      }

      // id is updated here like every other step, so a missing divider is reported by name just as
      // a missing container would be.
      id = R.id.late_check_out_divider;
      View lateCheckOutDivider = ViewBindings.findChildViewById(rootView, id);
      if (lateCheckOutDivider == null) {
        break missingId;
      }

      id = R.id.not_check_in_container;
      FrameLayout notCheckInContainer = ViewBindings.findChildViewById(rootView, id);
      if (notCheckInContainer == null) {
        break missingId;
      }

      // All five views passed their checks; the cast throws ClassCastException if the root is not
      // a LinearLayout.
      return new FragmentBoardingMasterListsBinding((LinearLayout) rootView, checkedOutContainer,
          inServiceContainer, lateCheckOutContainer, lateCheckOutDivider, notCheckInContainer);
    }
    // id names the failed lookup; getResourceName turns it into the readable resource name used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
