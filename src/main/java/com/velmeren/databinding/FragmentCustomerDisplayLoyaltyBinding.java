/*
 * Binds the customer display loyalty layout: a RelativeLayout root holding a FrameLayout container
 * and a ProgressBar. inflate builds the tree and calls bind, which looks up loyalty_container and
 * then loyalty_progress_bar. bind builds the instance only when both are found and otherwise
 * throws a NullPointerException naming the missing id.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentCustomerDisplayLoyaltyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout loyaltyContainer;

  @NonNull
  public final ProgressBar loyaltyProgressBar;

  /**
   * Only bind calls this constructor, so both public fields always refer to views that were found.
   */
  private FragmentCustomerDisplayLoyaltyBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout loyaltyContainer, @NonNull ProgressBar loyaltyProgressBar) {
    this.rootView = rootView;
    this.loyaltyContainer = loyaltyContainer;
    this.loyaltyProgressBar = loyaltyProgressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDisplayLoyaltyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDisplayLoyaltyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the check below, so inflate returns the layout's root. parent only
    // supplies layout params, and a null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.fragment_customer_display_loyalty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerDisplayLoyaltyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If loyalty_container is missing, id still equals R.id.loyalty_container when the break runs.
    // The progress bar is then never searched, and the error names the container.
    missingId: {
      id = R.id.loyalty_container;
      FrameLayout loyaltyContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyContainer == null) {
        break missingId;
      }

      id = R.id.loyalty_progress_bar;
      ProgressBar loyaltyProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyProgressBar == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after both lookups succeed. A root of another class
      // throws a ClassCastException.
      return new FragmentCustomerDisplayLoyaltyBinding((RelativeLayout) rootView, loyaltyContainer,
          loyaltyProgressBar);
    }
    // The missing id is turned into its resource name, of the form package:id/name, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
