/*
 * Holds typed references to a RelativeLayout wait container and the TextView for its message,
 * under a FrameLayout root. Both inflate overloads lead into bind. bind resolves each child by id
 * in a fixed order, first the container and then the message view. It either returns a holder with
 * every field filled, or throws a NullPointerException that names the first view it could not
 * find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSelfcheckoutAccountOperationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout waitContainer;

  @NonNull
  public final TextView waitingMessageTextView;

  private FragmentSelfcheckoutAccountOperationBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout waitContainer, @NonNull TextView waitingMessageTextView) {
    this.rootView = rootView;
    this.waitContainer = waitContainer;
    this.waitingMessageTextView = waitingMessageTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutAccountOperationBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutAccountOperationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, since attach is false here; the view is added to
    // parent separately, and only when attachToParent is true, so that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_account_operation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutAccountOperationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; id then names the view that was not found.
    int id;
    missingId: {
      id = R.id.waitContainer;
      RelativeLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitContainer == null) {
        break missingId;
      }

      // id is overwritten before each lookup, so after a break it holds the failing one: with
      // waitContainer present but waitingMessageTextView absent, the exception names
      // waitingMessageTextView, not waitContainer.
      id = R.id.waitingMessageTextView;
      TextView waitingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessageTextView == null) {
        break missingId;
      }

      return new FragmentSelfcheckoutAccountOperationBinding((FrameLayout) rootView, waitContainer,
          waitingMessageTextView);
    }
    // getResourceName returns the full package:type/entry form, so the message reads like "Missing
    // required view with ID: <package>:id/waitContainer".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
