/*
 * Binds the receipt_data layout, a LinearLayout holding an amount field and an authorization code
 * field, to typed fields. inflate creates the tree and passes its root to bind, which looks up
 * both children by ID and fails on the first one absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class ReceiptDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FinancialFormItem amountItem;

  @NonNull
  public final TextInputFormItem authCodeItem;

  private ReceiptDataBinding(@NonNull LinearLayout rootView,
      @NonNull FinancialFormItem amountItem, @NonNull TextInputFormItem authCodeItem) {
    this.rootView = rootView;
    this.amountItem = amountItem;
    this.authCodeItem = authCodeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that attachToParent alone decides whether addView runs; in that case
    // parent must not be null.
    View root = inflater.inflate(R.layout.receipt_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptDataBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, control breaks to the error path with id still set to that lookup's ID.
    // amountItem is checked before authCodeItem, so if both are missing, the amount ID is
    // reported.
    missingId: {
      id = R.id.amount_item;
      FinancialFormItem amountItem = ViewBindings.findChildViewById(rootView, id);
      if (amountItem == null) {
        break missingId;
      }

      id = R.id.auth_code_item;
      TextInputFormItem authCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (authCodeItem == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ReceiptDataBinding((LinearLayout) rootView, amountItem, authCodeItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
