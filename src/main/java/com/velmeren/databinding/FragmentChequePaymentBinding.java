/*
 * Binds the fragment_cheque_payment layout, rooted at a LinearLayout, to six required views: a
 * button, two ClearableEditText fields, a RelativeLayout and two TextViews. inflate builds the
 * tree and passes the root to bind. bind looks up actionButton, check_number,
 * driver_licence_number, headerLayoutContainer, paymentTitle and paymentTotal in turn, and builds
 * the binding only if all six are found. Otherwise it throws a NullPointerException naming the
 * first id that is missing.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FragmentChequePaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton actionButton;

  /**
   * Typed as the app's ClearableEditText; bind assigns whatever view carries this id to that type,
   * so a view of another class fails with a ClassCastException during binding.
   */
  @NonNull
  public final ClearableEditText checkNumber;

  @NonNull
  public final ClearableEditText driverLicenceNumber;

  @NonNull
  public final RelativeLayout headerLayoutContainer;

  @NonNull
  public final TextView paymentTitle;

  @NonNull
  public final TextView paymentTotal;

  private FragmentChequePaymentBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton actionButton, @NonNull ClearableEditText checkNumber,
      @NonNull ClearableEditText driverLicenceNumber,
      @NonNull RelativeLayout headerLayoutContainer, @NonNull TextView paymentTitle,
      @NonNull TextView paymentTotal) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.checkNumber = checkNumber;
    this.driverLicenceNumber = driverLicenceNumber;
    this.headerLayoutContainer = headerLayoutContainer;
    this.paymentTitle = paymentTitle;
    this.paymentTotal = paymentTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChequePaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChequePaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because the root is then added through
    // parent.addView.
    View root = inflater.inflate(R.layout.fragment_cheque_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChequePaymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // After a break, id still holds the id that was just tried. For example, a tree missing only
    // paymentTitle passes the first four lookups and reports paymentTitle, and paymentTotal is
    // never searched.
    missingId: {
      id = R.id.actionButton;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.check_number;
      ClearableEditText checkNumber = ViewBindings.findChildViewById(rootView, id);
      if (checkNumber == null) {
        break missingId;
      }

      id = R.id.driver_licence_number;
      ClearableEditText driverLicenceNumber = ViewBindings.findChildViewById(rootView, id);
      if (driverLicenceNumber == null) {
        break missingId;
      }

      id = R.id.headerLayoutContainer;
      RelativeLayout headerLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutContainer == null) {
        break missingId;
      }

      id = R.id.paymentTitle;
      TextView paymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitle == null) {
        break missingId;
      }

      id = R.id.paymentTotal;
      TextView paymentTotal = ViewBindings.findChildViewById(rootView, id);
      if (paymentTotal == null) {
        break missingId;
      }

      // Reached only when all six views exist; rootView is cast to LinearLayout here, so the bound
      // root must be of that class.
      return new FragmentChequePaymentBinding((LinearLayout) rootView, actionButton, checkNumber,
          driverLicenceNumber, headerLayoutContainer, paymentTitle, paymentTotal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later ids stay unsearched, so fixing one missing
    // view may expose the next on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
