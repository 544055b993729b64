/*
 * Binds the fragment_so_payment_methods layout. bind looks up five required children in order: it
 * wraps the back_button view in a nested ViewSoBackBinding and captures a TwoWayView, a
 * NetworkImageView and two TextViews. The first missing id causes a NullPointerException naming
 * it. The root is kept both in the private rootView_ for getRoot and in a public rootView field,
 * and bind sets both to the same RelativeLayout.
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

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.TwoWayView;

public final class FragmentSoPaymentMethodsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ViewSoBackBinding backButton;

  @NonNull
  public final TwoWayView paymentMethodsView;

  /**
   * Same instance as rootView_, so callers can reach the root through a field as well as through
   * getRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView selfOrderingCustomerLogo;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final TextView welcomeText;

  /**
   * rootView_ and rootView are both RelativeLayout, so swapping them would compile; bind passes
   * the same object for each.
   */
  private FragmentSoPaymentMethodsBinding(@NonNull RelativeLayout rootView_,
      @NonNull ViewSoBackBinding backButton, @NonNull TwoWayView paymentMethodsView,
      @NonNull RelativeLayout rootView, @NonNull NetworkImageView selfOrderingCustomerLogo,
      @NonNull TextView titleTextView, @NonNull TextView welcomeText) {
    this.rootView_ = rootView_;
    this.backButton = backButton;
    this.paymentMethodsView = paymentMethodsView;
    this.rootView = rootView;
    this.selfOrderingCustomerLogo = selfOrderingCustomerLogo;
    this.titleTextView = titleTextView;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentSoPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoPaymentMethodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, and it happens only when attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_so_payment_methods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoPaymentMethodsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_button;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      // Called only after the null check. An exception from the nested bind surfaces here, before
      // paymentMethodsView is searched.
      ViewSoBackBinding binding_backButton = ViewSoBackBinding.bind(backButton);

      id = R.id.paymentMethodsView;
      // The assignment casts to TwoWayView, so a view of another type with this id throws
      // ClassCastException rather than breaking out.
      TwoWayView paymentMethodsView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsView == null) {
        break missingId;
      }

      // The cast runs after two lookups but before the last three. A root of another type throws
      // ClassCastException here even if selfOrderingCustomerLogo, title_text_view or welcome_text
      // is also missing.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.selfOrderingCustomerLogo;
      NetworkImageView selfOrderingCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCustomerLogo == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      return new FragmentSoPaymentMethodsBinding((RelativeLayout) rootView, binding_backButton,
          paymentMethodsView, rootView2, selfOrderingCustomerLogo, titleTextView, welcomeText);
    }
    // Example: a layout lacking only welcome_text passes the first four lookups, and the message
    // ends with the full resource name of welcome_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
