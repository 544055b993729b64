/*
 * Binds the fragment_delivery_order_details layout, rooted in a RelativeLayout, to six required
 * child views. Both inflate overloads inflate the layout without attaching it, add the root to the
 * parent when asked, and pass it to bind. bind checks the ids in a fixed order and builds the
 * binding only when all six are found. A missing id is reported by name through a
 * NullPointerException, and a root that is not a RelativeLayout fails at the cast before
 * construction.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;

public final class FragmentDeliveryOrderDetailsBinding implements ViewBinding {
  /**
   * getRoot returns this as a RelativeLayout, so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialGlyphView callButton;

  @NonNull
  public final LinearLayout controlsLayout;

  @NonNull
  public final FrameLayout orderDetailsContainer;

  @NonNull
  public final MaterialGlyphView orderNavigateButton;

  @NonNull
  public final AppCompatButton orderShippingStatusButton;

  /**
   * Typed as a plain View, so any view class with the separator id satisfies bind.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, which has already rejected every null.
   */
  private FragmentDeliveryOrderDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialGlyphView callButton, @NonNull LinearLayout controlsLayout,
      @NonNull FrameLayout orderDetailsContainer, @NonNull MaterialGlyphView orderNavigateButton,
      @NonNull AppCompatButton orderShippingStatusButton, @NonNull View separator) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.controlsLayout = controlsLayout;
    this.orderDetailsContainer = orderDetailsContainer;
    this.orderNavigateButton = orderNavigateButton;
    this.orderShippingStatusButton = orderShippingStatusButton;
    this.separator = separator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeliveryOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root has no container-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeliveryOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root, which bind needs. The parent only shapes
    // its LayoutParams, and attachment is done by hand below.
    View root = inflater.inflate(R.layout.fragment_delivery_order_details, parent, false);
    if (attachToParent) {
      // This call requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView may come from any inflation; only its descendants are searched for the six ids.
   */
  @NonNull
  public static FragmentDeliveryOrderDetailsBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // Order decides what gets reported: if call_button and separator are both absent, the
      // exception names call_button.
      id = R.id.call_button;
      MaterialGlyphView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.controls_layout;
      LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (controlsLayout == null) {
        break missingId;
      }

      id = R.id.order_details_container;
      FrameLayout orderDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainer == null) {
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

      id = R.id.separator;
      // Declared as View, so this lookup needs no narrowing cast and fails only when the id is
      // absent.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after all six lookups, so a root of the wrong type with every
      // child present gives ClassCastException, not the missing-view error.
      return new FragmentDeliveryOrderDetailsBinding((RelativeLayout) rootView, callButton,
          controlsLayout, orderDetailsContainer, orderNavigateButton, orderShippingStatusButton,
          separator);
    }
    // Resolves the last id assigned before the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
