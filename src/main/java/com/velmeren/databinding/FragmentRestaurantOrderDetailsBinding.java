/*
 * Inflates or binds the fragment_restaurant_order_details layout, which has a RelativeLayout root.
 * It holds final references to the order content container and the pay and resume buttons. Inflate
 * builds the view tree and then calls bind. Bind checks the three views in a fixed order and
 * returns a binding only if all are present, otherwise it throws a NullPointerException naming the
 * first one that is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentRestaurantOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout orderContentContainer;

  @NonNull
  public final AppCompatButton payButton;

  @NonNull
  public final AppCompatButton resumeButton;

  private FragmentRestaurantOrderDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout orderContentContainer, @NonNull AppCompatButton payButton,
      @NonNull AppCompatButton resumeButton) {
    this.rootView = rootView;
    this.orderContentContainer = orderContentContainer;
    this.payButton = payButton;
    this.resumeButton = resumeButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRestaurantOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestaurantOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so that the parent supplies only layout params. With attachToParent set
    // to true, the explicit addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restaurant_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestaurantOrderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in order: order_content_container, then pay_button, then resume_button. Only
    // the first gap is reported. If both buttons are missing, the message names pay_button alone.
    missingId: {
      id = R.id.order_content_container;
      FrameLayout orderContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderContentContainer == null) {
        break missingId;
      }

      id = R.id.pay_button;
      AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.resume_button;
      AppCompatButton resumeButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeButton == null) {
        break missingId;
      }

      // Every required view was found by this point. The cast still requires the layout's root to
      // be a RelativeLayout, and otherwise it throws ClassCastException.
      return new FragmentRestaurantOrderDetailsBinding((RelativeLayout) rootView,
          orderContentContainer, payButton, resumeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
