/*
 * Binds the view_waiting_signature layout, a ConstraintLayout with eight required children, two of
 * them MaterialGlyphView instances. Both inflate overloads end in bind. bind fetches the children
 * in a fixed order and stops at the first one that is absent, naming its id in a
 * NullPointerException. Only when all eight are found does it cast the root and call the private
 * constructor, whose fields then never change.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ViewWaitingSignatureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialGlyphView backButton;

  @NonNull
  public final FrameLayout imageContainer;

  /**
   * A second MaterialGlyphView besides backButton. Its id is payment_icon_view, and it is a
   * separate required view from the ImageView below.
   */
  @NonNull
  public final MaterialGlyphView paymentIconView;

  /**
   * Its id is payment_image_view. bind fails if it is absent, just as for the glyph view.
   */
  @NonNull
  public final ImageView paymentImageView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * AppCompatButton rather than plain Button. The view under skip_button must be an
   * AppCompatButton or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final LinearLayout waitingContainer;

  @NonNull
  public final TextView waitingTextView;

  private ViewWaitingSignatureBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphView backButton, @NonNull FrameLayout imageContainer,
      @NonNull MaterialGlyphView paymentIconView, @NonNull ImageView paymentImageView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton skipButton,
      @NonNull LinearLayout waitingContainer, @NonNull TextView waitingTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.imageContainer = imageContainer;
    this.paymentIconView = paymentIconView;
    this.paymentImageView = paymentImageView;
    this.progressBar = progressBar;
    this.skipButton = skipButton;
    this.waitingContainer = waitingContainer;
    this.waitingTextView = waitingTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitingSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaitingSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root. Passing parent still
    // lets the root get layout params suited to that parent.
    View root = inflater.inflate(R.layout.view_waiting_signature, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaitingSignatureBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Lookups run in declaration order. A layout missing both image_container and
    // waiting_text_view is reported as missing image_container, because the block is left at the
    // first null.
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

      id = R.id.payment_icon_view;
      MaterialGlyphView paymentIconView = ViewBindings.findChildViewById(rootView, id);
      if (paymentIconView == null) {
        break missingId;
      }

      id = R.id.payment_image_view;
      ImageView paymentImageView = ViewBindings.findChildViewById(rootView, id);
      if (paymentImageView == null) {
        break missingId;
      }

      // Uses snake_case ids such as progress_bar and skip_button, whereas the charity and tips
      // bindings refer to progressBar and skipButton. These are distinct R constants.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skip_button;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.waiting_container;
      LinearLayout waitingContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitingContainer == null) {
        break missingId;
      }

      id = R.id.waiting_text_view;
      TextView waitingTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingTextView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout. A different root type throws
      // ClassCastException only after every child lookup has succeeded.
      return new ViewWaitingSignatureBinding((ConstraintLayout) rootView, backButton,
          imageContainer, paymentIconView, paymentImageView, progressBar, skipButton,
          waitingContainer, waitingTextView);
    }
    // Runs only after a break. id still holds the last id tried, and its resource name becomes
    // part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
