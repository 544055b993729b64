/*
 * Inflates or wraps the view_signature layout and keeps typed references to its RelativeLayout
 * root and six descendants: two AppCompatButtons, a TextView, a LinearLayout, a DrawingView and a
 * FrameLayout. Both inflate overloads end in bind, which looks the descendants up by id in a fixed
 * order and builds the instance only once every one is found. All references are final and set
 * once in the private constructor, so a binding always points at the tree that was passed to bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.DrawingView;

public final class ViewSignatureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final TextView agreementTextView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final AppCompatButton clearButton;

  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final FrameLayout signatureProgressBar;

  private ViewSignatureBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull TextView agreementTextView,
      @NonNull LinearLayout buttonsContainer, @NonNull AppCompatButton clearButton,
      @NonNull DrawingView drawingView, @NonNull FrameLayout signatureProgressBar) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.agreementTextView = agreementTextView;
    this.buttonsContainer = buttonsContainer;
    this.clearButton = clearButton;
    this.drawingView = drawingView;
    this.signatureProgressBar = signatureProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root rather than parent; a
    // non-null parent only supplies layout params here, and attaching is done separately below.
    View root = inflater.inflate(R.layout.view_signature, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSignatureBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accept_button;
      AppCompatButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.agreement_text_view;
      TextView agreementTextView = ViewBindings.findChildViewById(rootView, id);
      if (agreementTextView == null) {
        break missingId;
      }

      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.clear_button;
      AppCompatButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.drawing_view;
      DrawingView drawingView = ViewBindings.findChildViewById(rootView, id);
      if (drawingView == null) {
        break missingId;
      }

      id = R.id.signatureProgressBar;
      FrameLayout signatureProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (signatureProgressBar == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException here, after all six lookups succeeded.
      return new ViewSignatureBinding((RelativeLayout) rootView, acceptButton, agreementTextView,
          buttonsContainer, clearButton, drawingView, signatureProgressBar);
    }
    // Reached only by a break, so id holds the first missing view's id. For example, if
    // clear_button is absent, drawing_view and signatureProgressBar are never looked up and the
    // message ends with the resource name of R.id.clear_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
