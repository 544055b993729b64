/*
 * Inflates or wraps the tip-adjust payment list layout and returns typed references to its
 * FrameLayout root and an OrderPaymentsListView. bind looks the list up by id and throws an
 * exception naming the resource when it is missing, so a returned binding always holds the list.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.OrderPaymentsListView;

public final class FragmentTipAdjustPaymentListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final OrderPaymentsListView paymentsListView;

  private FragmentTipAdjustPaymentListBinding(@NonNull FrameLayout rootView,
      @NonNull OrderPaymentsListView paymentsListView) {
    this.rootView = rootView;
    this.paymentsListView = paymentsListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTipAdjustPaymentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTipAdjustPaymentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only influences the root's layout params, and then
    // attaches it when the flag is set. That means true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tip_adjust_payment_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTipAdjustPaymentListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result breaks out with id still holding the list's resource, and that id becomes the
    // message.
    missingId: {
      id = R.id.paymentsListView;
      OrderPaymentsListView paymentsListView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsListView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException after the lookup
      // has succeeded.
      return new FragmentTipAdjustPaymentListBinding((FrameLayout) rootView, paymentsListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
