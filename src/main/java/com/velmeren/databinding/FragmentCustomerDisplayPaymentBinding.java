/*
 * Gives typed access to the fragment_customer_display_payment layout, a LinearLayout root holding
 * three TextViews. Callers get an instance from inflate or bind. bind resolves the message,
 * subtitle and total views in that order and returns a binding only when all three exist.
 * Otherwise it throws, naming the first absent id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCustomerDisplayPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView totalTextView;

  /**
   * Private, so instances come only from bind, after all three views were found.
   */
  private FragmentCustomerDisplayPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageTextView, @NonNull TextView subtitleTextView,
      @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.messageTextView = messageTextView;
    this.subtitleTextView = subtitleTextView;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDisplayPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new root rather than parent. parent only supplies layout
    // params, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.fragment_customer_display_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, or the cast on return throws ClassCastException.
   */
  @NonNull
  public static FragmentCustomerDisplayPaymentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // If both message_text_view and total_text_view are missing, the exception names
      // message_text_view, since it is checked first.
      id = R.id.message_text_view;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      id = R.id.subtitle_text_view;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      return new FragmentCustomerDisplayPaymentBinding((LinearLayout) rootView, messageTextView,
          subtitleTextView, totalTextView);
    }
    // The exception message carries the full resource name of the first failed id, not its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
