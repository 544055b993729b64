/*
 * Binds the self-checkout shopping cart layout, a FrameLayout root holding a customer button, an
 * ICListView of order items, a LinearLayout for order totals, a payment info text view and a
 * GridView of payment methods. Each inflate overload inflates the layout and hands the root to
 * bind. bind looks up the five ids in order and constructs the binding only when all are present.
 * The first null lookup leaves the block and ends in a NullPointerException naming that id, so a
 * returned binding has every field non-null.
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
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSelfcheckoutShoppingCartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton customerButton;

  @NonNull
  public final ICListView orderItemsListView;

  @NonNull
  public final LinearLayout orderTotalsContainer;

  @NonNull
  public final TextView paymentInfoTextView;

  @NonNull
  public final GridView paymentMethodsGridView;

  /**
   * Private; bind is the only caller, and it passes only views it has null-checked.
   */
  private FragmentSelfcheckoutShoppingCartBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton customerButton, @NonNull ICListView orderItemsListView,
      @NonNull LinearLayout orderTotalsContainer, @NonNull TextView paymentInfoTextView,
      @NonNull GridView paymentMethodsGridView) {
    this.rootView = rootView;
    this.customerButton = customerButton;
    this.orderItemsListView = orderItemsListView;
    this.orderTotalsContainer = orderTotalsContainer;
    this.paymentInfoTextView = paymentInfoTextView;
    this.paymentMethodsGridView = paymentMethodsGridView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelfcheckoutShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelfcheckoutShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching and makes it return the root. The addView below
    // attaches when asked and needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_selfcheckout_shopping_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelfcheckoutShoppingCartBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // The block exits by break as soon as a lookup fails, skipping the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.customerButton;
      AppCompatButton customerButton = ViewBindings.findChildViewById(rootView, id);
      if (customerButton == null) {
        break missingId;
      }

      id = R.id.orderItemsListView;
      // The result is cast to ICListView, so another view class under this id throws
      // ClassCastException.
      ICListView orderItemsListView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsListView == null) {
        break missingId;
      }

      id = R.id.orderTotalsContainer;
      LinearLayout orderTotalsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalsContainer == null) {
        break missingId;
      }

      id = R.id.paymentInfoTextView;
      TextView paymentInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (paymentInfoTextView == null) {
        break missingId;
      }

      id = R.id.paymentMethodsGridView;
      GridView paymentMethodsGridView = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodsGridView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast assumes the root is a FrameLayout.
      return new FragmentSelfcheckoutShoppingCartBinding((FrameLayout) rootView, customerButton,
          orderItemsListView, orderTotalsContainer, paymentInfoTextView, paymentMethodsGridView);
    }
    // id still holds the failed lookup's id, e.g. com.velmeren:id/customerButton when the
    // button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it passes through both inflate overloads to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
