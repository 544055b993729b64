/*
 * Binds the fragment_so_payment layout, whose LinearLayout root contains a FrameLayout and two
 * views that are wrapped in their own binding classes. bind finds each child by id in order. For
 * back_button and payment_header it passes the found view to that class's bind, so the result
 * exposes ViewSoBackBinding and ViewSoPaymentHeaderBinding objects rather than raw views. A
 * missing id at this level throws a NullPointerException naming it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSoPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View; it wraps the view found under R.id.back_button.
   */
  @NonNull
  public final ViewSoBackBinding backButton;

  @NonNull
  public final FrameLayout paymentFragment;

  @NonNull
  public final ViewSoPaymentHeaderBinding paymentHeader;

  private FragmentSoPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewSoBackBinding backButton, @NonNull FrameLayout paymentFragment,
      @NonNull ViewSoPaymentHeaderBinding paymentHeader) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.paymentFragment = paymentFragment;
    this.paymentHeader = paymentHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView below does it only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_so_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoPaymentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.back_button;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      // Runs only after the null check, so the nested bind never receives null. Any exception it
      // throws propagates from this call before paymentFragment is looked up.
      ViewSoBackBinding binding_backButton = ViewSoBackBinding.bind(backButton);

      id = R.id.paymentFragment;
      FrameLayout paymentFragment = ViewBindings.findChildViewById(rootView, id);
      if (paymentFragment == null) {
        break missingId;
      }

      id = R.id.payment_header;
      View paymentHeader = ViewBindings.findChildViewById(rootView, id);
      if (paymentHeader == null) {
        break missingId;
      }
      // The nested bind is called only after the presence check for payment_header, matching the
      // order used for back_button.
      ViewSoPaymentHeaderBinding binding_paymentHeader = ViewSoPaymentHeaderBinding.bind(paymentHeader);

      // The root is cast to LinearLayout after all three lookups succeed.
      return new FragmentSoPaymentBinding((LinearLayout) rootView, binding_backButton,
          paymentFragment, binding_paymentHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
