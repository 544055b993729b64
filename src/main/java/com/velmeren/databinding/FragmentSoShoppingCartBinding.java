/*
 * Binds the views of the fragment_so_shopping_cart layout to typed final fields, so cart code can
 * reach the order list, the totals texts and the action buttons without repeated lookups. Both
 * inflate overloads inflate the layout and end in bind; a caller that already has an inflated root
 * can call bind directly. bind resolves each required child by ID in a fixed order and builds the
 * binding only when every one is present. The first absent view aborts the whole bind with an
 * exception that names it. All fields are set once in the private constructor and never
 * reassigned.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

/**
 * Instances come only from bind, because the constructor is private, so a binding never exists
 * with a missing view.
 */
public final class FragmentSoShoppingCartBinding implements ViewBinding {
  /**
   * The same object as container; it is kept private and returned through getRoot to meet the
   * ViewBinding contract.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addDiscountButton;

  @NonNull
  public final LinearLayout checkOutButton;

  @NonNull
  public final TextView clearOrderButton;

  @NonNull
  public final MaterialGlyphButton closeButton;

  /**
   * Not looked up by ID: bind fills it with the root view itself, so container and getRoot() hold
   * one object.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView myOrderTitle;

  @NonNull
  public final TextView orderDiscount;

  @NonNull
  public final TextView orderDiscountLabel;

  /**
   * Only located here; this class sets no adapter or layout manager on it, so the caller has to
   * attach them before items show.
   */
  @NonNull
  public final RecyclerView orderItemsRecyclerView;

  @NonNull
  public final TextView orderSubtotal;

  @NonNull
  public final RelativeLayout orderSummaryPanel;

  @NonNull
  public final TextView orderTax;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final RelativeLayout orderTotalContainer;

  @NonNull
  public final TextView subtotalLabel;

  @NonNull
  public final View summaryDivider;

  @NonNull
  public final TextView taxLabel;

  @NonNull
  public final TextView totalLabel;

  /**
   * Parameter order must match the argument order in bind's return statement, because several
   * neighbours share a type and a swap of two TextViews would still compile.
   */
  private FragmentSoShoppingCartBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addDiscountButton, @NonNull LinearLayout checkOutButton,
      @NonNull TextView clearOrderButton, @NonNull MaterialGlyphButton closeButton,
      @NonNull RelativeLayout container, @NonNull View headerDivider,
      @NonNull TextView myOrderTitle, @NonNull TextView orderDiscount,
      @NonNull TextView orderDiscountLabel, @NonNull RecyclerView orderItemsRecyclerView,
      @NonNull TextView orderSubtotal, @NonNull RelativeLayout orderSummaryPanel,
      @NonNull TextView orderTax, @NonNull TextView orderTotal,
      @NonNull RelativeLayout orderTotalContainer, @NonNull TextView subtotalLabel,
      @NonNull View summaryDivider, @NonNull TextView taxLabel, @NonNull TextView totalLabel) {
    this.rootView = rootView;
    this.addDiscountButton = addDiscountButton;
    this.checkOutButton = checkOutButton;
    this.clearOrderButton = clearOrderButton;
    this.closeButton = closeButton;
    this.container = container;
    this.headerDivider = headerDivider;
    this.myOrderTitle = myOrderTitle;
    this.orderDiscount = orderDiscount;
    this.orderDiscountLabel = orderDiscountLabel;
    this.orderItemsRecyclerView = orderItemsRecyclerView;
    this.orderSubtotal = orderSubtotal;
    this.orderSummaryPanel = orderSummaryPanel;
    this.orderTax = orderTax;
    this.orderTotal = orderTotal;
    this.orderTotalContainer = orderTotalContainer;
    this.subtotalLabel = subtotalLabel;
    this.summaryDivider = summaryDivider;
    this.taxLabel = taxLabel;
    this.totalLabel = totalLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's layout params from, so
    // the root's own layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root gets layout params suited to it, but always with attach set to
    // false. Attaching is done by addView below, so the value handed to bind is the layout's own
    // root and not the parent, which inflate returns when asked to attach.
    View root = inflater.inflate(R.layout.fragment_so_shopping_cart, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView, so callers that
    // attach must supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoShoppingCartBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; after any break it still names the view that was not found,
    // which the code after the block reports.
    int id;
    // Every lookup breaks out of this labelled block on null and skips construction, so control
    // falls through to the exception only when a required view is absent.
    missingId: {
      id = R.id.add_discount_button;
      LinearLayout addDiscountButton = ViewBindings.findChildViewById(rootView, id);
      if (addDiscountButton == null) {
        break missingId;
      }

      id = R.id.check_out_button;
      LinearLayout checkOutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkOutButton == null) {
        break missingId;
      }

      id = R.id.clear_order_button;
      TextView clearOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (clearOrderButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      MaterialGlyphButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // A cast of the root, not a lookup: a root that is not a RelativeLayout fails here with
      // ClassCastException instead of the missing-view message.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.my_order_title;
      TextView myOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (myOrderTitle == null) {
        break missingId;
      }

      id = R.id.order_discount;
      TextView orderDiscount = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscount == null) {
        break missingId;
      }

      id = R.id.order_discount_label;
      TextView orderDiscountLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderDiscountLabel == null) {
        break missingId;
      }

      id = R.id.order_items_recycler_view;
      RecyclerView orderItemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsRecyclerView == null) {
        break missingId;
      }

      id = R.id.order_subtotal;
      TextView orderSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderSubtotal == null) {
        break missingId;
      }

      id = R.id.order_summary_panel;
      RelativeLayout orderSummaryPanel = ViewBindings.findChildViewById(rootView, id);
      if (orderSummaryPanel == null) {
        break missingId;
      }

      id = R.id.order_tax;
      TextView orderTax = ViewBindings.findChildViewById(rootView, id);
      if (orderTax == null) {
        break missingId;
      }

      id = R.id.order_total;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      id = R.id.order_total_container;
      RelativeLayout orderTotalContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderTotalContainer == null) {
        break missingId;
      }

      id = R.id.subtotal_label;
      TextView subtotalLabel = ViewBindings.findChildViewById(rootView, id);
      if (subtotalLabel == null) {
        break missingId;
      }

      id = R.id.summary_divider;
      View summaryDivider = ViewBindings.findChildViewById(rootView, id);
      if (summaryDivider == null) {
        break missingId;
      }

      id = R.id.tax_label;
      TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.total_label;
      TextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new FragmentSoShoppingCartBinding((RelativeLayout) rootView, addDiscountButton,
          checkOutButton, clearOrderButton, closeButton, container, headerDivider, myOrderTitle,
          orderDiscount, orderDiscountLabel, orderItemsRecyclerView, orderSubtotal,
          orderSummaryPanel, orderTax, orderTotal, orderTotalContainer, subtotalLabel, summaryDivider,
          taxLabel, totalLabel);
    }
    // Example: if add_discount_button and check_out_button are found but clear_order_button is
    // not, id still equals R.id.clear_order_button, and the message ends with its full resource
    // name of the form package:id/clear_order_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
