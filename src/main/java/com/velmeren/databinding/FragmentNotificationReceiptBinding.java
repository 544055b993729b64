/*
 * Binds the notification receipt layout, exposing a message line and four order text fields inside
 * a LinearLayout root. bind checks the five text views in order and throws, naming the first one
 * absent. Otherwise it builds a holder whose root can be reached both through getRoot and through
 * the public rootView field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentNotificationReceiptBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same LinearLayout here and to the public rootView field,
   * so the two always refer to one object.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView notificationMessage;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderDeliveryDate;

  @NonNull
  public final TextView orderId;

  @NonNull
  public final TextView orderTotal;

  /**
   * Public alias of the root: it is not what getRoot reads, but it holds the same LinearLayout, so
   * rootView == getRoot() for every instance built by bind.
   */
  @NonNull
  public final LinearLayout rootView;

  private FragmentNotificationReceiptBinding(@NonNull LinearLayout rootLayout,
      @NonNull TextView notificationMessage, @NonNull TextView orderDate,
      @NonNull TextView orderDeliveryDate, @NonNull TextView orderId, @NonNull TextView orderTotal,
      @NonNull LinearLayout rootView) {
    this.rootLayout = rootLayout;
    this.notificationMessage = notificationMessage;
    this.orderDate = orderDate;
    this.orderDeliveryDate = orderDeliveryDate;
    this.orderId = orderId;
    this.orderTotal = orderTotal;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentNotificationReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the receipt's root. If attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_notification_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationReceiptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // A break leaves id holding the view that failed. For example, if notificationMessage is found
    // but orderDate is not, id is R.id.orderDate, the message ends in id/orderDate, and
    // orderDeliveryDate, orderId and orderTotal are never looked up.
    missingId: {
      id = R.id.notificationMessage;
      TextView notificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessage == null) {
        break missingId;
      }

      id = R.id.orderDate;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.orderDeliveryDate;
      TextView orderDeliveryDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDeliveryDate == null) {
        break missingId;
      }

      id = R.id.orderId;
      TextView orderId = ViewBindings.findChildViewById(rootView, id);
      if (orderId == null) {
        break missingId;
      }

      id = R.id.orderTotal;
      TextView orderTotal = ViewBindings.findChildViewById(rootView, id);
      if (orderTotal == null) {
        break missingId;
      }

      // The root is the layout's own LinearLayout, so it is cast rather than searched for. The
      // cast runs only after all five text lookups pass, and a root of another type throws
      // ClassCastException here.
      LinearLayout rootLayout = (LinearLayout) rootView;

      return new FragmentNotificationReceiptBinding((LinearLayout) rootView, notificationMessage,
          orderDate, orderDeliveryDate, orderId, orderTotal, rootLayout);
    }
    // getResourceName turns the failing id into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
