/*
 * Binds the fragment_valutec_functions layout, whose LinearLayout root holds a Form, an option
 * selector, card-number, amount and code inputs, a button, a progress bar and a result text view.
 * bind resolves all nine children by id in a fixed order and passes them with the root to the
 * private constructor. Here form is a separate child found by its own id, not the root, so both
 * the root and that child must exist.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.TextInputFormItem;

public final class FragmentValutecFunctionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputFormItem cardNumberItem;

  @NonNull
  public final TextInputFormItem destinationCardNumberItem;

  /**
   * Found by R.id.form beneath the root, so it is a different object from rootView.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final OptionFormItem operationItem;

  @NonNull
  public final AppCompatButton performOperationButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView resultEditText;

  @NonNull
  public final FinancialFormItem transactionAmountItem;

  @NonNull
  public final TextInputFormItem transactionCodeItem;

  private FragmentValutecFunctionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputFormItem cardNumberItem,
      @NonNull TextInputFormItem destinationCardNumberItem, @NonNull Form form,
      @NonNull OptionFormItem operationItem, @NonNull AppCompatButton performOperationButton,
      @NonNull ProgressBar progressBar, @NonNull TextView resultEditText,
      @NonNull FinancialFormItem transactionAmountItem,
      @NonNull TextInputFormItem transactionCodeItem) {
    this.rootView = rootView;
    this.cardNumberItem = cardNumberItem;
    this.destinationCardNumberItem = destinationCardNumberItem;
    this.form = form;
    this.operationItem = operationItem;
    this.performOperationButton = performOperationButton;
    this.progressBar = progressBar;
    this.resultEditText = resultEditText;
    this.transactionAmountItem = transactionAmountItem;
    this.transactionCodeItem = transactionCodeItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentValutecFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentValutecFunctionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only supplies layout params during inflation. The root is attached by
    // addView below, and a null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.fragment_valutec_functions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentValutecFunctionsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup breaks out on null with id naming that view. With nine required children, the
    // message reports only the first gap in lookup order, from cardNumberItem through
    // transactionCodeItem.
    missingId: {
      id = R.id.cardNumberItem;
      TextInputFormItem cardNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberItem == null) {
        break missingId;
      }

      id = R.id.destinationCardNumberItem;
      TextInputFormItem destinationCardNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (destinationCardNumberItem == null) {
        break missingId;
      }

      // findChildViewById searches beneath rootView, so the Form must be a descendant of the
      // LinearLayout root rather than the root itself.
      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.operationItem;
      OptionFormItem operationItem = ViewBindings.findChildViewById(rootView, id);
      if (operationItem == null) {
        break missingId;
      }

      id = R.id.performOperationButton;
      AppCompatButton performOperationButton = ViewBindings.findChildViewById(rootView, id);
      if (performOperationButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resultEditText;
      TextView resultEditText = ViewBindings.findChildViewById(rootView, id);
      if (resultEditText == null) {
        break missingId;
      }

      id = R.id.transactionAmountItem;
      FinancialFormItem transactionAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (transactionAmountItem == null) {
        break missingId;
      }

      id = R.id.transactionCodeItem;
      TextInputFormItem transactionCodeItem = ViewBindings.findChildViewById(rootView, id);
      if (transactionCodeItem == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, after all nine children were found. A different root
      // type therefore throws ClassCastException here rather than the missing-view error.
      return new FragmentValutecFunctionsBinding((LinearLayout) rootView, cardNumberItem,
          destinationCardNumberItem, form, operationItem, performOperationButton, progressBar,
          resultEditText, transactionAmountItem, transactionCodeItem);
    }
    // getResourceName converts the integer id left by the failed step into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
