/*
 * Binds the view_waiting_tips layout, a ConstraintLayout whose eight required children match the
 * signature binding's in type. The difference is the ids: several are camelCase, such as
 * paymentIconView and waitingForTipsContainer. inflate creates the tree and delegates to bind,
 * which resolves each id once and builds the binding only when all are present. Otherwise it
 * throws NullPointerException with the first absent id's resource name.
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

public final class ViewWaitingTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Under the snake_case id back_button, while most of the other children in this layout use
   * camelCase ids.
   */
  @NonNull
  public final MaterialGlyphView backButton;

  @NonNull
  public final FrameLayout imageContainer;

  /**
   * Resolved from R.id.paymentIconView, not payment_icon_view. It is a different id from the one
   * the signature binding uses, though the field name is the same.
   */
  @NonNull
  public final MaterialGlyphView paymentIconView;

  @NonNull
  public final ImageView paymentImageView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * AppCompatButton, so the view under skipButton must be that class or a subclass. Otherwise the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton skipButton;

  @NonNull
  public final LinearLayout waitingForTipsContainer;

  @NonNull
  public final TextView waitingForTipsTextView;

  private ViewWaitingTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphView backButton, @NonNull FrameLayout imageContainer,
      @NonNull MaterialGlyphView paymentIconView, @NonNull ImageView paymentImageView,
      @NonNull ProgressBar progressBar, @NonNull AppCompatButton skipButton,
      @NonNull LinearLayout waitingForTipsContainer, @NonNull TextView waitingForTipsTextView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.imageContainer = imageContainer;
    this.paymentIconView = paymentIconView;
    this.paymentImageView = paymentImageView;
    this.progressBar = progressBar;
    this.skipButton = skipButton;
    this.waitingForTipsContainer = waitingForTipsContainer;
    this.waitingForTipsTextView = waitingForTipsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWaitingTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWaitingTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached returns the ConstraintLayout root itself, which bind requires.
    // Attachment, if requested, happens afterwards.
    View root = inflater.inflate(R.layout.view_waiting_tips, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWaitingTipsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Each step sets id and then looks it up. The first null breaks out with id still set, so, for
    // example, an absent progress bar is reported as progressBar, and no later lookups run.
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

      id = R.id.paymentIconView;
      MaterialGlyphView paymentIconView = ViewBindings.findChildViewById(rootView, id);
      if (paymentIconView == null) {
        break missingId;
      }

      // Required like every other child. The ImageView and the glyph above are two distinct views
      // with their own ids.
      id = R.id.paymentImageView;
      ImageView paymentImageView = ViewBindings.findChildViewById(rootView, id);
      if (paymentImageView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.skipButton;
      AppCompatButton skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.waitingForTipsContainer;
      LinearLayout waitingForTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitingForTipsContainer == null) {
        break missingId;
      }

      id = R.id.waitingForTipsTextView;
      TextView waitingForTipsTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingForTipsTextView == null) {
        break missingId;
      }

      // The cast demands a ConstraintLayout root and throws ClassCastException for any other view
      // type.
      return new ViewWaitingTipsBinding((ConstraintLayout) rootView, backButton, imageContainer,
          paymentIconView, paymentImageView, progressBar, skipButton, waitingForTipsContainer,
          waitingForTipsTextView);
    }
    // Reached only by a break. The id left in place is converted to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
