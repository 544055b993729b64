/*
 * Binds the refund dialog layout to typed fields: a LinearLayout root holding a refund-all
 * AppCompatButton and a FrameLayout container. inflate builds the tree and calls bind, which looks
 * up both children by ID and throws if either is missing. A returned binding therefore always has
 * both fields set.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentRefundDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton refundAllButton;

  @NonNull
  public final FrameLayout refundContainer;

  private FragmentRefundDialogBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton refundAllButton, @NonNull FrameLayout refundContainer) {
    this.rootView = rootView;
    this.refundAllButton = refundAllButton;
    this.refundContainer = refundContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRefundDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRefundDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, and the parent only supplies layout params. When
    // attachToParent is true, parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.fragment_refund_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRefundDialogBinding bind(@NonNull View rootView) {
    // If refund_all_button is present but refund_container is not, id still holds
    // R.id.refund_container at the break, and the message names it.
    int id;
    missingId: {
      id = R.id.refund_all_button;
      AppCompatButton refundAllButton = ViewBindings.findChildViewById(rootView, id);
      if (refundAllButton == null) {
        break missingId;
      }

      id = R.id.refund_container;
      FrameLayout refundContainer = ViewBindings.findChildViewById(rootView, id);
      if (refundContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new FragmentRefundDialogBinding((LinearLayout) rootView, refundAllButton,
          refundContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
