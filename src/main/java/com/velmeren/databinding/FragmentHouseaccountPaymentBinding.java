/*
 * Inflates or wraps the fragment_houseaccount_payment layout and holds typed references to its
 * root RelativeLayout and three required children. Both inflate overloads end in bind. bind looks
 * each child up by id in a fixed order, then either calls the private constructor or throws naming
 * the first id it did not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentHouseaccountPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final RelativeLayout waitContainer;

  @NonNull
  public final TextView waitingMessageTextView;

  private FragmentHouseaccountPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView totalTextView, @NonNull RelativeLayout waitContainer,
      @NonNull TextView waitingMessageTextView) {
    this.rootView = rootView;
    this.totalTextView = totalTextView;
    this.waitContainer = waitContainer;
    this.waitingMessageTextView = waitingMessageTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHouseaccountPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHouseaccountPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it. Attaching is left to
    // addView below, so attachToParent true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_houseaccount_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHouseaccountPaymentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.waitContainer;
      RelativeLayout waitContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitContainer == null) {
        break missingId;
      }

      id = R.id.waitingMessageTextView;
      TextView waitingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (waitingMessageTextView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type fails here with
      // a ClassCastException.
      return new FragmentHouseaccountPaymentBinding((RelativeLayout) rootView, totalTextView,
          waitContainer, waitingMessageTextView);
    }
    // Reached only by a break, so id still holds the missing view's id. If waitContainer is
    // absent, the message ends in the full resource name of R.id.waitContainer rather than the
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
