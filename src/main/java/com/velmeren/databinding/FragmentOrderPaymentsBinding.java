/*
 * Binds the order payments layout, whose root is a Form, to seventeen public child view fields:
 * balance and tip items, payment method grids, the payments list, status text and containers. Both
 * inflate overloads pass the new root to bind. bind looks the children up one by one in a fixed
 * order and throws on the first required id not found. payingNowItem is the only lookup that
 * cannot fail the bind, so it is the only field a caller must null-check. The form field and
 * getRoot both return the root itself.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Payments.OrderPaymentsListView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FinancialFormItem;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentOrderPaymentsBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextViewFormItem balanceItem;

  @NonNull
  public final MaterialGlyphView coveredBalanceGlyphView;

  @NonNull
  public final TextView customerPreferredPaymentMethods;

  @NonNull
  public final GridView customerPreferredPaymentMethodsGridView;

  @NonNull
  public final Form form;

  @NonNull
  public final FrameLayout navigationContainer;

  /**
   * Nullable because bind accepts trees without this view. Every other child field is checked
   * before the constructor runs.
   */
  @Nullable
  public final TextViewFormItem payingNowItem;

  @NonNull
  public final AppCompatButton paymentCompleteButton;

  @NonNull
  public final GridView paymentMethodsGridView;

  @NonNull
  public final OrderPaymentsListView paymentsListView;

  @NonNull
  public final TextView selectPaymentMethod;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final LinearLayout subpagesContainer;

  @NonNull
  public final TextView suggestedPaymentMethods;

  @NonNull
  public final GridView suggestedPaymentMethodsGridView;

  @NonNull
  public final FinancialFormItem tipItem;

  private FragmentOrderPaymentsBinding(@NonNull Form rootView, @NonNull TextViewFormItem balanceItem,
      @NonNull MaterialGlyphView coveredBalanceGlyphView,
      @NonNull TextView customerPreferredPaymentMethods,
      @NonNull GridView customerPreferredPaymentMethodsGridView, @NonNull Form form,
      @NonNull FrameLayout navigationContainer, @Nullable TextViewFormItem payingNowItem,
      @NonNull AppCompatButton paymentCompleteButton, @NonNull GridView paymentMethodsGridView,
      @NonNull OrderPaymentsListView paymentsListView, @NonNull TextView selectPaymentMethod,
      @NonNull View separator, @NonNull TextView statusTextView,
      @NonNull LinearLayout subpagesContainer, @NonNull TextView suggestedPaymentMethods,
      @NonNull GridView suggestedPaymentMethodsGridView, @NonNull FinancialFormItem tipItem) {
    this.rootView = rootView;
    this.balanceItem = balanceItem;
    this.coveredBalanceGlyphView = coveredBalanceGlyphView;
    this.customerPreferredPaymentMethods = customerPreferredPaymentMethods;
    this.customerPreferredPaymentMethodsGridView = customerPreferredPaymentMethodsGridView;
    this.form = form;
    this.navigationContainer = navigationContainer;
    this.payingNowItem = payingNowItem;
    this.paymentCompleteButton = paymentCompleteButton;
    this.paymentMethodsGridView = paymentMethodsGridView;
    this.paymentsListView = paymentsListView;
    this.selectPaymentMethod = selectPaymentMethod;
    this.separator = separator;
    this.statusTextView = statusTextView;
    this.subpagesContainer = subpagesContainer;
    this.suggestedPaymentMethods = suggestedPaymentMethods;
    this.suggestedPaymentMethodsGridView = suggestedPaymentMethodsGridView;
    this.tipItem = tipItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOrderPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    // A binding from this overload has a root with no parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOrderPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the Form root that bind expects. A true
    // attachToParent then calls addView on the parent, which must not be null.
    View root = inflater.inflate(R.layout.fragment_order_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOrderPaymentsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run in this order, so when several ids are missing the error names only the
    // earliest. For example, balanceItem is reported before tipItem.
    missingId: {
      id = R.id.balanceItem;
      // The generic result is cast to the declared type on assignment. A view with this id but
      // another class throws ClassCastException instead of counting as missing.
      TextViewFormItem balanceItem = ViewBindings.findChildViewById(rootView, id);
      if (balanceItem == null) {
        break missingId;
      }

      id = R.id.coveredBalanceGlyphView;
      MaterialGlyphView coveredBalanceGlyphView = ViewBindings.findChildViewById(rootView, id);
      if (coveredBalanceGlyphView == null) {
        break missingId;
      }

      id = R.id.customerPreferredPaymentMethods;
      TextView customerPreferredPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (customerPreferredPaymentMethods == null) {
        break missingId;
      }

      id = R.id.customerPreferredPaymentMethodsGridView;
      GridView customerPreferredPaymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (customerPreferredPaymentMethodsGridView == null) {
        break missingId;
      }

      // The form is not looked up, since findChildViewById searches only below the given view.
      // This cast throws ClassCastException for a non-Form root once the four lookups above have
      // succeeded.
      Form form = (Form) rootView;

      id = R.id.navigation_container;
      FrameLayout navigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (navigationContainer == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      TextViewFormItem payingNowItem = ViewBindings.findChildViewById(rootView, R.id.payingNowItem);

      // The optional lookup above leaves id untouched, so any failure reported from here on names
      // one of the required views.
      id = R.id.paymentCompleteButton;
      AppCompatButton paymentCompleteButton = ViewBindings.findChildViewById(rootView, id);
      if (paymentCompleteButton == null) {
        break missingId;
      }

      id = R.id.paymentMethodsGridView;
      GridView paymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsGridView == null) {
        break missingId;
      }

      id = R.id.paymentsListView;
      OrderPaymentsListView paymentsListView = ViewBindings.findChildViewById(rootView, id);
      if (paymentsListView == null) {
        break missingId;
      }

      id = R.id.selectPaymentMethod;
      TextView selectPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentMethod == null) {
        break missingId;
      }

      id = R.id.separator;
      // separator is typed as plain View, so any view class carrying this id satisfies the lookup.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.statusTextView;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.subpagesContainer;
      LinearLayout subpagesContainer = ViewBindings.findChildViewById(rootView, id);
      if (subpagesContainer == null) {
        break missingId;
      }

      id = R.id.suggestedPaymentMethods;
      TextView suggestedPaymentMethods = ViewBindings.findChildViewById(rootView, id);
      if (suggestedPaymentMethods == null) {
        break missingId;
      }

      id = R.id.suggestedPaymentMethodsGridView;
      GridView suggestedPaymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (suggestedPaymentMethodsGridView == null) {
        break missingId;
      }

      id = R.id.tipItem;
      FinancialFormItem tipItem = ViewBindings.findChildViewById(rootView, id);
      if (tipItem == null) {
        break missingId;
      }

      // The root is cast to Form again for getRoot, and the same object is also passed in as form.
      return new FragmentOrderPaymentsBinding((Form) rootView, balanceItem, coveredBalanceGlyphView,
          customerPreferredPaymentMethods, customerPreferredPaymentMethodsGridView, form,
          navigationContainer, payingNowItem, paymentCompleteButton, paymentMethodsGridView,
          paymentsListView, selectPaymentMethod, separator, statusTextView, subpagesContainer,
          suggestedPaymentMethods, suggestedPaymentMethodsGridView, tipItem);
    }
    // Reached only through a break, with id holding the failed lookup's id; getResourceName
    // renders it as package:type/name text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
