/*
 * Keeps typed references to the sixteen children of the item_delivery_order_list layout under a
 * RelativeLayout root. These are the customer name and phone text views, the order id, date, time
 * and address text views, a new badge and a badge layout, the order details and route info
 * containers, the navigate and shipping status controls, a route position label, a center point,
 * and top and bottom route line views. Both inflate overloads finish in bind, which must find
 * every child before the private constructor runs, so a returned binding never carries a null
 * field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class ItemDeliveryOrderListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * badgeLayout and newBadge are bound as separate fields, so callers reach each one directly
   * without a further lookup.
   */
  @NonNull
  public final FrameLayout badgeLayout;

  @NonNull
  public final View centerPoint;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView customerPhoneTextView;

  @NonNull
  public final TextView newBadge;

  @NonNull
  public final TextView orderAddressTextView;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final LinearLayout orderDetailsLayout;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final MaterialGlyphView orderNavigateButton;

  @NonNull
  public final AppCompatButton orderShippingStatusButton;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final RelativeLayout routeInfoLayout;

  @NonNull
  public final View routeLineBottom;

  @NonNull
  public final View routeLineTop;

  @NonNull
  public final TextView routePositionTextView;

  /**
   * The constructor is private, so a binding can come only from bind once every lookup has
   * succeeded. The arguments are matched by position: swapping two TextView arguments such as
   * orderDate and orderTime would still compile but put the wrong views behind those fields.
   */
  private ItemDeliveryOrderListBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout badgeLayout, @NonNull View centerPoint,
      @NonNull TextView customerNameTextView, @NonNull TextView customerPhoneTextView,
      @NonNull TextView newBadge, @NonNull TextView orderAddressTextView,
      @NonNull TextView orderDate, @NonNull LinearLayout orderDetailsLayout,
      @NonNull TextView orderId, @NonNull MaterialGlyphView orderNavigateButton,
      @NonNull AppCompatButton orderShippingStatusButton, @NonNull TextView orderTime,
      @NonNull RelativeLayout routeInfoLayout, @NonNull View routeLineBottom,
      @NonNull View routeLineTop, @NonNull TextView routePositionTextView) {
    this.rootView = rootView;
    this.badgeLayout = badgeLayout;
    this.centerPoint = centerPoint;
    this.customerNameTextView = customerNameTextView;
    this.customerPhoneTextView = customerPhoneTextView;
    this.newBadge = newBadge;
    this.orderAddressTextView = orderAddressTextView;
    this.orderDate = orderDate;
    this.orderDetailsLayout = orderDetailsLayout;
    this.orderId = orderId;
    this.orderNavigateButton = orderNavigateButton;
    this.orderShippingStatusButton = orderShippingStatusButton;
    this.orderTime = orderTime;
    this.routeInfoLayout = routeInfoLayout;
    this.routeLineBottom = routeLineBottom;
    this.routeLineTop = routeLineTop;
    this.routePositionTextView = routePositionTextView;
  }

  /**
   * Returns the RelativeLayout that bind cast from its argument, narrowing ViewBinding's View
   * return type.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryOrderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryOrderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can create matching layout params.
    // attachToRoot stays false so the call returns the item root that bind needs, and any
    // requested attaching happens afterwards via addView. A true attachToParent with a null parent
    // throws NullPointerException there.
    View root = inflater.inflate(R.layout.item_delivery_order_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryOrderListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and each one sets id first, so a break leaves id at the first
    // missing view and no later lookups run. For example, if order_id is absent while the eight
    // views before it resolve, the exception names order_id even if some route views are also
    // absent.
    missingId: {
      id = R.id.badge_layout;
      FrameLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      id = R.id.center_point;
      View centerPoint = ViewBindings.findChildViewById(rootView, id);
      if (centerPoint == null) {
        break missingId;
      }

      id = R.id.customer_name_text_view;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.customer_phone_text_view;
      TextView customerPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerPhoneTextView == null) {
        break missingId;
      }

      id = R.id.new_badge;
      TextView newBadge = ViewBindings.findChildViewById(rootView, id);
      if (newBadge == null) {
        break missingId;
      }

      id = R.id.order_address_text_view;
      TextView orderAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderAddressTextView == null) {
        break missingId;
      }

      id = R.id.order_date;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.order_details_layout;
      LinearLayout orderDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsLayout == null) {
        break missingId;
      }

      id = R.id.order_id;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.order_navigate_button;
      MaterialGlyphView orderNavigateButton = ViewBindings.findChildViewById(rootView, id);
      if (orderNavigateButton == null) {
        break missingId;
      }

      id = R.id.order_shipping_status_button;
      AppCompatButton orderShippingStatusButton = ViewBindings.findChildViewById(rootView, id);
      if (orderShippingStatusButton == null) {
        break missingId;
      }

      id = R.id.order_time;
      TextView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = R.id.route_info_layout;
      RelativeLayout routeInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (routeInfoLayout == null) {
        break missingId;
      }

      id = R.id.route_line_bottom;
      View routeLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (routeLineBottom == null) {
        break missingId;
      }

      id = R.id.route_line_top;
      View routeLineTop = ViewBindings.findChildViewById(rootView, id);
      if (routeLineTop == null) {
        break missingId;
      }

      id = R.id.route_position_text_view;
      TextView routePositionTextView = ViewBindings.findChildViewById(rootView, id);
      if (routePositionTextView == null) {
        break missingId;
      }

      // The cast needs the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException, even after all sixteen lookups succeed.
      return new ItemDeliveryOrderListBinding((RelativeLayout) rootView, badgeLayout, centerPoint,
          customerNameTextView, customerPhoneTextView, newBadge, orderAddressTextView, orderDate,
          orderDetailsLayout, orderId, orderNavigateButton, orderShippingStatusButton, orderTime,
          routeInfoLayout, routeLineBottom, routeLineTop, routePositionTextView);
    }
    // getResourceName supplies the id's full resource name for the message. The failure is thrown
    // as a NullPointerException, so callers see an unchecked runtime error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
