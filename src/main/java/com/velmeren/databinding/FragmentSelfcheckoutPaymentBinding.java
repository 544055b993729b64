/*
 * Binds the self-checkout payment layout, a ScrollView whose content includes a pay button, a
 * FrameLayout named paymentFragment and a total text view. The inflate overloads inflate the
 * layout and defer to bind. bind checks the three ids in the order pay_button, paymentFragment,
 * total_text_view and builds the binding only if all are found. Otherwise it throws
 * NullPointerException naming the first one missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSelfcheckoutPaymentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton payButton;

  @NonNull
  public final FrameLayout paymentFragment;

  @NonNull
  public final TextView totalTextView;

  /**
   * Only bind calls this, after each view has been found.
   */
  private FragmentSelfcheckoutPaymentBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton payButton, @NonNull FrameLayout paymentFragment,
      @NonNull TextView totalTextView) {
    this.rootView = rootView;
    this.payButton = payButton;
    this.paymentFragment = paymentFragment;
    this.totalTextView = totalTextView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout root. Attaching, if
    // asked, happens through parent.addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // id is overwritten before each lookup, so at the break it names the view that was not found.
    missingId: {
      id = R.id.pay_button;
      AppCompatButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.paymentFragment;
      FrameLayout paymentFragment = ViewBindings.findChildViewById(rootView, id);
      if (paymentFragment == null) {
        break missingId;
      }

      id = R.id.total_text_view;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      // The cast to ScrollView assumes the layout's root type; another root type throws
      // ClassCastException here.
      return new FragmentSelfcheckoutPaymentBinding((ScrollView) rootView, payButton, paymentFragment,
          totalTextView);
    }
    // Reports the id in package:type/entry form, e.g. com.velmeren:id/pay_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
