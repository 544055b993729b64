/*
 * Binds the payments layout, a RelativeLayout root with one required GridView, paymentMethodsView.
 * inflate builds the view tree and passes it to bind. bind finds the grid and wraps root and grid
 * together, or throws NullPointerException with the id's full resource name if the grid is absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSelfcheckoutPaymentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView paymentMethodsView;

  private FragmentSelfcheckoutPaymentsBinding(@NonNull RelativeLayout rootView,
      @NonNull GridView paymentMethodsView) {
    this.rootView = rootView;
    this.paymentMethodsView = paymentMethodsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the root itself; a true attachToParent then
    // adds it to parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutPaymentsBinding bind(@NonNull View rootView) {
    int id = R.id.paymentMethodsView;
    GridView paymentMethodsView = ViewBindings.findChildViewById(rootView, id);
    if (paymentMethodsView == null) {
      // getResourceName gives the package:type/entry form, e.g.
      // com.velmeren:id/paymentMethodsView.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Assumes the root is a RelativeLayout; the cast fails otherwise.
    return new FragmentSelfcheckoutPaymentsBinding((RelativeLayout) rootView, paymentMethodsView);
  }
}
