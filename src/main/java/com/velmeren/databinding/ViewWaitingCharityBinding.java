/*
 * Binds the view_waiting_charity layout, a ConstraintLayout with six required children, one of
 * them the project's MaterialGlyphView. inflate builds the tree and hands its root to bind. bind
 * must find every id before the private constructor runs, and otherwise throws with the name of
 * the first absent view. The binding then just exposes the found views and the root.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ViewWaitingCharityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as MaterialGlyphView, so the view under back_button must be that class or a subclass.
   * Otherwise the assignment from the generic findChildViewById call throws ClassCastException.
   */
  @NonNull
  public final MaterialGlyphView backButton;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final LinearLayout waitingForCharityContainer;

  @NonNull
  public final TextView waitingForCharityTextView;

  private ViewWaitingCharityBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphView backButton, @NonNull FrameLayout imageContainer,
      @NonNull ProgressBar progressBar, @NonNull Button skipButton,
      @NonNull LinearLayout waitingForCharityContainer,
      @NonNull TextView waitingForCharityTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.imageContainer = imageContainer;
    this.progressBar = progressBar;
    this.skipButton = skipButton;
    this.waitingForCharityContainer = waitingForCharityContainer;
    this.waitingForCharityTextView = waitingForCharityTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitingCharityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaitingCharityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the ConstraintLayout root rather than parent; it
    // is attached by hand below when requested.
    View root = inflater.inflate(R.layout.view_waiting_charity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaitingCharityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the view that came back
    // null. The ids mix styles (back_button beside progressBar), and each refers to its own R
    // constant.
    missingId: {
      id = R.id.back_button;
      MaterialGlyphView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      // Refers to the camelCase id progressBar. The signature layout's binding uses progress_bar
      // instead, a different R constant, so the two layouts' ids are not interchangeable.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skipButton;
      // Plain Button here, whereas the signature and tips bindings type skipButton as
      // AppCompatButton.
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.waitingForCharityContainer;
      LinearLayout waitingForCharityContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitingForCharityContainer == null) {
        break missingId;
      }

      id = R.id.waitingForCharityTextView;
      TextView waitingForCharityTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingForCharityTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. Any other root throws
      // ClassCastException once all children are found.
      return new ViewWaitingCharityBinding((ConstraintLayout) rootView, backButton, imageContainer,
          progressBar, skipButton, waitingForCharityContainer, waitingForCharityTextView);
    }
    // Reached only through a break. For example, if the skip button is absent, id stays at
    // R.id.skipButton and the exception message carries that entry's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
