/*
 * Binds the customer display signature layout, which has a drawing area, an agreement text, and
 * accept and clear buttons in a container. The inflate methods inflate
 * R.layout.view_customer_display_signature, optionally attach it, and delegate to bind. bind looks
 * up the five child views, each of them required, and builds the holder with a RelativeLayout
 * root. A missing view ends binding with a NullPointerException naming its resource.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class ViewCustomerDisplaySignatureBinding implements ViewBinding {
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

  /**
   * The lookup is generic and the assignment in bind casts to DrawingView, so a view of another
   * class under drawing_view throws a ClassCastException rather than producing a null.
   */
  @NonNull
  public final DrawingView drawingView;

  /**
   * Arguments arrive in the same order bind looks them up. Swapping the two AppCompatButton
   * parameters would compile but mix up acceptButton and clearButton.
   */
  private ViewCustomerDisplaySignatureBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton acceptButton, @NonNull TextView agreementTextView,
      @NonNull LinearLayout buttonsContainer, @NonNull AppCompatButton clearButton,
      @NonNull DrawingView drawingView) {
    this.rootView = rootView;
    this.acceptButton = acceptButton;
    this.agreementTextView = agreementTextView;
    this.buttonsContainer = buttonsContainer;
    this.clearButton = clearButton;
    this.drawingView = drawingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCustomerDisplaySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the returned root is detached and the caller must
    // add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCustomerDisplaySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so the tree is never added twice. When attachToParent is true, the
    // parent must be non-null.
    View root = inflater.inflate(R.layout.view_customer_display_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCustomerDisplaySignatureBinding bind(@NonNull View rootView) {
    // Required views are looked up in order; the first missing one is reported by its ID.
    int id;
    // The five checks run in alphabetical order of field name, and the first null one decides
    // which ID the error reports.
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

      // The root must be a RelativeLayout or this cast throws.
      return new ViewCustomerDisplaySignatureBinding((RelativeLayout) rootView, acceptButton,
          agreementTextView, buttonsContainer, clearButton, drawingView);
    }
    // For example, if only clear_button is absent, the first three lookups pass and the message
    // ends in "id/clear_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
