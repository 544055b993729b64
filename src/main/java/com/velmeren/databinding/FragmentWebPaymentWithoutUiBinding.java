/*
 * Gives typed access to the layout shown while a web payment runs without its own UI, holding the
 * root and a single wait-message text view. Either inflate method leads to bind, which finds that
 * text view by id. If the view is absent, bind throws a NullPointerException naming the missing
 * id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentWebPaymentWithoutUiBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView pleaseWaitTextView;

  private FragmentWebPaymentWithoutUiBinding(@NonNull FrameLayout rootView,
      @NonNull TextView pleaseWaitTextView) {
    this.rootView = rootView;
    this.pleaseWaitTextView = pleaseWaitTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPaymentWithoutUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPaymentWithoutUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attaching happens separately, so bind receives the
    // inflated root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_web_payment_without_ui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPaymentWithoutUiBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below, which names its id.
    int id;
    missingId: {
      id = R.id.please_wait_text_view;
      TextView pleaseWaitTextView = ViewBindings.findChildViewById(rootView, id);
      if (pleaseWaitTextView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentWebPaymentWithoutUiBinding((FrameLayout) rootView, pleaseWaitTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
