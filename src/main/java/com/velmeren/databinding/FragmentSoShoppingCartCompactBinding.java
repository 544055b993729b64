/*
 * Binds the views of the fragment_so_shopping_cart_compact layout to typed final fields: the cart
 * panel, the order list, the discount, subtotal, tax and total texts with their labels, the
 * dividers and the action buttons. Callers get an instance either from an inflate overload, which
 * inflates the layout and passes the root on, or by handing an inflated root to bind. bind checks
 * each required view in a fixed order and constructs the binding only when all are found.
 * Otherwise it throws with the resource name of the first missing one. Fields are assigned once in
 * the private constructor.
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
 * The private constructor leaves bind as the only way to create an instance, so every public field
 * is non-null once a binding exists.
 */
public final class FragmentSoShoppingCartCompactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addDiscountButton;

  /**
   * A panel inside the root that is found by ID, unlike container, which is the root itself.
   */
  @NonNull
  public final RelativeLayout cartPanel;

  @NonNull
  public final LinearLayout checkOutButton;

  @NonNull
  public final TextView clearOrderButton;

  @NonNull
  public final MaterialGlyphButton closeButton;

  /**
   * Filled by casting the root rather than by a lookup, so it is the same view getRoot() returns.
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
   * Only found here; the adapter and layout manager are not set by this class and must be supplied
   * by its user.
   */
  @NonNull
  public final RecyclerView orderItemsRecyclerView;

  @NonNull
  public final TextView orderSubtotal;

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

  @NonNull
  public final View totalsDivider;

  /**
   * The parameter order has to match the argument list in bind exactly. Many parameters are
   * TextView or View, so a swapped pair would compile and silently bind the wrong views.
   */
  private FragmentSoShoppingCartCompactBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addDiscountButton, @NonNull RelativeLayout cartPanel,
      @NonNull LinearLayout checkOutButton, @NonNull TextView clearOrderButton,
      @NonNull MaterialGlyphButton closeButton, @NonNull RelativeLayout container,
      @NonNull View headerDivider, @NonNull TextView myOrderTitle,
      @NonNull TextView orderDiscount, @NonNull TextView orderDiscountLabel,
      @NonNull RecyclerView orderItemsRecyclerView, @NonNull TextView orderSubtotal,
      @NonNull TextView orderTax, @NonNull TextView orderTotal,
      @NonNull RelativeLayout orderTotalContainer, @NonNull TextView subtotalLabel,
      @NonNull View summaryDivider, @NonNull TextView taxLabel, @NonNull TextView totalLabel,
      @NonNull View totalsDivider) {
    this.rootView = rootView;
    this.addDiscountButton = addDiscountButton;
    this.cartPanel = cartPanel;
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
    this.orderTax = orderTax;
    this.orderTotal = orderTotal;
    this.orderTotalContainer = orderTotalContainer;
    this.subtotalLabel = subtotalLabel;
    this.summaryDivider = summaryDivider;
    this.taxLabel = taxLabel;
    this.totalLabel = totalLabel;
    this.totalsDivider = totalsDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoShoppingCartCompactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout_ attributes have no container to
    // be resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoShoppingCartCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate the root's layout params; attach is always false here
    // and addView does the attaching. This way bind receives the inflated root and not the parent,
    // which is what inflate returns when it attaches itself.
    View root = inflater.inflate(R.layout.fragment_so_shopping_cart_compact, parent, false);
    // Passing true with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoShoppingCartCompactBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup, so after a break it identifies the missing view for the
    // message after the block.
    int id;
    // A null result from any lookup breaks out of this labelled block and skips the return,
    // leading straight to the exception.
    missingId: {
      id = R.id.add_discount_button;
      LinearLayout addDiscountButton = ViewBindings.findChildViewById(rootView, id);
      if (addDiscountButton == null) {
        break missingId;
      }

      id = R.id.cart_panel;
      RelativeLayout cartPanel = ViewBindings.findChildViewById(rootView, id);
      if (cartPanel == null) {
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

      // A cast, not a search: if the root is not a RelativeLayout this throws ClassCastException,
      // and the missing-view message is never built.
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

      id = R.id.totals_divider;
      View totalsDivider = ViewBindings.findChildViewById(rootView, id);
      if (totalsDivider == null) {
        break missingId;
      }

      // Runs only after every required view, including cart_panel and totals_divider, has been
      // found.
      return new FragmentSoShoppingCartCompactBinding((RelativeLayout) rootView, addDiscountButton,
          cartPanel, checkOutButton, clearOrderButton, closeButton, container, headerDivider,
          myOrderTitle, orderDiscount, orderDiscountLabel, orderItemsRecyclerView, orderSubtotal,
          orderTax, orderTotal, orderTotalContainer, subtotalLabel, summaryDivider, taxLabel,
          totalLabel, totalsDivider);
    }
    // Example: if every view up to total_label is found but totals_divider is not, id is
    // R.id.totals_divider, and the message reads "Missing required view with ID: " followed by a
    // name of the form package:id/totals_divider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
