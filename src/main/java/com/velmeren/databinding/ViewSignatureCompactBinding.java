/*
 * Inflates or wraps the view_signature_compact layout and keeps typed references to its
 * RelativeLayout root and six descendants, one of them a LinearLayout drawing container next to a
 * DrawingView. Both inflate overloads end in bind, which checks each required id in turn and
 * builds the binding only when every lookup returns a view. The references are final, so the
 * binding reflects only the tree handed to bind and is never rebound.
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

public final class ViewSignatureCompactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton acceptButton;

  @NonNull
  public final TextView agreementTextView;

  @NonNull
  public final AppCompatButton clearButton;

  @NonNull
  public final LinearLayout drawingContainer;

  @NonNull
  public final DrawingView drawingView;

  @NonNull
  public final FrameLayout signatureProgressBar;

  private ViewSignatureCompactBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull TextView agreementTextView,
      @NonNull AppCompatButton clearButton, @NonNull LinearLayout drawingContainer,
      @NonNull DrawingView drawingView, @NonNull FrameLayout signatureProgressBar) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.agreementTextView = agreementTextView;
    this.clearButton = clearButton;
    this.drawingContainer = drawingContainer;
    this.drawingView = drawingView;
    this.signatureProgressBar = signatureProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSignatureCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching, so the root gets no
    // layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSignatureCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from adding the root to parent and makes it return the inflated
    // root itself; parent, if present, is used only for layout params.
    View root = inflater.inflate(R.layout.view_signature_compact, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSignatureCompactBinding bind(@NonNull View rootView) {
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

      id = R.id.clear_button;
      AppCompatButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      // Looked up before drawing_view, so when both are absent the error names drawing_container.
      id = R.id.drawing_container;
      LinearLayout drawingContainer = ViewBindings.findChildViewById(rootView, id);
      if (drawingContainer == null) {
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

      // Needs the layout root to be a RelativeLayout; another root type throws ClassCastException
      // after every lookup succeeded.
      return new ViewSignatureCompactBinding((RelativeLayout) rootView, acceptButton,
          agreementTextView, clearButton, drawingContainer, drawingView, signatureProgressBar);
    }
    // Runs only after a break, with id left at the first missing view. For example, a layout
    // lacking agreement_text_view stops there, never checks clear_button, and the message ends
    // with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
