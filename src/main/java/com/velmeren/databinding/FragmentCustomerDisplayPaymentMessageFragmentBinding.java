/*
 * Gives typed access to the fragment_customer_display_payment_message_fragment layout, whose
 * FrameLayout root holds three TextViews and a GridView. Both inflate overloads inflate the layout
 * without attaching it during inflation and pass the root to bind. bind looks up the four ids in
 * order and constructs the binding only if every one is found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCustomerDisplayPaymentMessageFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView discountInfoTextView;

  /**
   * Only the view reference is held. Nothing here sets an adapter, so the grid shows whatever the
   * caller supplies.
   */
  @NonNull
  public final GridView discountedPaymentMethodsGridView;

  @NonNull
  public final TextView subtitleTextView;

  @NonNull
  public final TextView titleTextView;

  private FragmentCustomerDisplayPaymentMessageFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull TextView discountInfoTextView, @NonNull GridView discountedPaymentMethodsGridView,
      @NonNull TextView subtitleTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.discountInfoTextView = discountInfoTextView;
    this.discountedPaymentMethodsGridView = discountedPaymentMethodsGridView;
    this.subtitleTextView = subtitleTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDisplayPaymentMessageFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have no container to build params from,
    // and the view is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayPaymentMessageFragmentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the new FrameLayout root rather than parent, which is what bind
    // must receive.
    View root = inflater.inflate(R.layout.fragment_customer_display_payment_message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the cast on return throws ClassCastException after all
   * lookups pass.
   */
  @NonNull
  public static FragmentCustomerDisplayPaymentMessageFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.discount_info_text_view;
      TextView discountInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (discountInfoTextView == null) {
        break missingId;
      }

      // The id is resolved exactly as written. Renaming it in the layout removes this R.id
      // constant and breaks compilation here.
      id = R.id.discountedPaymentMethodsGridView;
      GridView discountedPaymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (discountedPaymentMethodsGridView == null) {
        break missingId;
      }

      // The payment layout binding also looks up subtitle_text_view. Each binding searches only
      // under its own root, so the shared id does not clash.
      id = R.id.subtitle_text_view;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentCustomerDisplayPaymentMessageFragmentBinding((FrameLayout) rootView,
          discountInfoTextView, discountedPaymentMethodsGridView, subtitleTextView, titleTextView);
    }
    // If only the grid is absent, the message reads Missing required view with ID: followed by the
    // package name, a colon and id/discountedPaymentMethodsGridView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
