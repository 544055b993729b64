/*
 * Binds the self-checkout start layout to five typed view references: four AppCompatButton fields
 * and a plain View named popupBackground, all held final next to the FrameLayout root. Both
 * inflate overloads build the tree from R.layout.fragment_selfcheckout_start and finish in bind.
 * Any instance has therefore been checked for every required view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSelfcheckoutStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton exitButton;

  @NonNull
  public final AppCompatButton helpButton;

  @NonNull
  public final View popupBackground;

  @NonNull
  public final AppCompatButton serviceMenuButton;

  @NonNull
  public final AppCompatButton startButton;

  /**
   * Private, so every instance comes from bind, after all five lookups have succeeded.
   */
  private FragmentSelfcheckoutStartBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton exitButton, @NonNull AppCompatButton helpButton,
      @NonNull View popupBackground, @NonNull AppCompatButton serviceMenuButton,
      @NonNull AppCompatButton startButton) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.helpButton = helpButton;
    this.popupBackground = popupBackground;
    this.serviceMenuButton = serviceMenuButton;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutStartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root is inflated without parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_selfcheckout_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutStartBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // The lookups run in field order, so when several views are absent only the first of them is
    // named; with exitButton and startButton both missing, the message names exitButton.
    missingId: {
      id = R.id.exitButton;
      AppCompatButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.help_button;
      AppCompatButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.popupBackground;
      View popupBackground = ViewBindings.findChildViewById(rootView, id);
      if (popupBackground == null) {
        break missingId;
      }

      id = R.id.serviceMenuButton;
      AppCompatButton serviceMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceMenuButton == null) {
        break missingId;
      }

      id = R.id.startButton;
      AppCompatButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      // The cast runs only once every child is found, and it throws ClassCastException if the
      // inflated root is not a FrameLayout.
      return new FragmentSelfcheckoutStartBinding((FrameLayout) rootView, exitButton, helpButton,
          popupBackground, serviceMenuButton, startButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException carrying the resource name, not as a null
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
