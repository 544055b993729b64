/*
 * Binds the fast cash layout, a LinearLayout holding three AppCompatButtons, to named fields. The
 * inflate methods inflate R.layout.view_fast_cash and hand the root to bind. bind finds each
 * button under the root, failing with a NullPointerException that names the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Exposes the three buttons as public final fields, with the root reachable only through getRoot.
 */
public final class ViewFastCashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final AppCompatButton thirdButton;

  /**
   * Called only from bind, once all three buttons have been found.
   */
  private ViewFastCashBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton firstButton,
      @NonNull AppCompatButton secondButton, @NonNull AppCompatButton thirdButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFastCashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps only the layout params declared in the layout.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFastCashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent shape layout params, while attaching
    // stays conditional below.
    View root = inflater.inflate(R.layout.view_fast_cash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFastCashBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // All three buttons are required. The first one that is null jumps to the throw.
    missingId: {
      id = R.id.first_button;
      AppCompatButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      AppCompatButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.third_button;
      AppCompatButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws a ClassCastException.
      return new ViewFastCashBinding((LinearLayout) rootView, firstButton, secondButton,
          thirdButton);
    }
    // Builds the error text from the resource name of the failed ID, for example one ending in
    // "id/third_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
