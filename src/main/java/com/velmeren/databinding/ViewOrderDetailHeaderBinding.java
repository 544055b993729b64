/*
 * Wraps the view_order_detail_header layout, whose root is an OrderDetailsHeader, and exposes its
 * text views, image view and two container layouts as typed final fields. Control runs from either
 * inflate overload, which inflates the layout and hands the root to bind. bind looks up each
 * required child in a fixed order and only then calls the private constructor, so no instance is
 * built with a missing view. A failed lookup ends in a NullPointerException naming the missing id
 * instead of a partly filled object. Instances only keep references into the view tree.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsHeader;

/**
 * Implements ViewBinding so code written against that interface can reach the header view through
 * getRoot without knowing this layout's fields.
 */
public final class ViewOrderDetailHeaderBinding implements ViewBinding {
  /**
   * Typed as OrderDetailsHeader rather than a plain view group. bind casts the supplied root to
   * that class, so binding a view of any other type throws ClassCastException, but only after
   * every child lookup has passed.
   */
  @NonNull
  private final OrderDetailsHeader rootView;

  @NonNull
  public final TextView cancelledOrderIndicatorTextView;

  @NonNull
  public final TextView companyAddressTextView;

  /**
   * Typed as LinearLayout, unlike the text fields around it, because bind looks this id up as a
   * container. It is required just like any text view, and the same holds for
   * shippingInfoContainer.
   */
  @NonNull
  public final LinearLayout companyDetailsContainer;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  @NonNull
  public final TextView customerAddressTextView;

  @NonNull
  public final TextView customerEmailTextView;

  @NonNull
  public final TextView customerNameTextView;

  @NonNull
  public final TextView customerPhoneTextView;

  @NonNull
  public final TextView deliveryEmployeeTextView;

  @NonNull
  public final TextView employeeNameTextView;

  /**
   * The field is named imageView, but bind finds it under the id image_view. If that id changes in
   * the layout, the lookup in bind must change with it, not just the field.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView orderCreatedDateTextView;

  @NonNull
  public final TextView orderMobileIdTextView;

  @NonNull
  public final TextView orderStatusTextView;

  @NonNull
  public final TextView orderTypeKitchenTextView;

  @NonNull
  public final TextView orderTypeRegularTextView;

  @NonNull
  public final TextView shippingAddressTextView;

  @NonNull
  public final TextView shippingBusinessNameTextView;

  @NonNull
  public final TextView shippingDateTextView;

  @NonNull
  public final TextView shippingDeliveryTypeTextView;

  @NonNull
  public final TextView shippingDistanceTextView;

  @NonNull
  public final TextView shippingDurationTextView;

  @NonNull
  public final TextView shippingEmailTextView;

  @NonNull
  public final LinearLayout shippingInfoContainer;

  @NonNull
  public final TextView shippingNameTextView;

  @NonNull
  public final TextView shippingPhoneTextView;

  @NonNull
  public final TextView shippingSectionTitle;

  @NonNull
  public final TextView tableNumberTextView;

  /**
   * Private, so bind is the single way to create the binding. It assigns each argument directly
   * and does no null checks, relying on bind having checked every view first.
   */
  private ViewOrderDetailHeaderBinding(@NonNull OrderDetailsHeader rootView,
      @NonNull TextView cancelledOrderIndicatorTextView, @NonNull TextView companyAddressTextView,
      @NonNull LinearLayout companyDetailsContainer, @NonNull TextView companyEmailTextView,
      @NonNull TextView companyNameTextView, @NonNull TextView companyPhoneTextView,
      @NonNull TextView customerAddressTextView, @NonNull TextView customerEmailTextView,
      @NonNull TextView customerNameTextView, @NonNull TextView customerPhoneTextView,
      @NonNull TextView deliveryEmployeeTextView, @NonNull TextView employeeNameTextView,
      @NonNull ImageView imageView, @NonNull TextView orderCreatedDateTextView,
      @NonNull TextView orderMobileIdTextView, @NonNull TextView orderStatusTextView,
      @NonNull TextView orderTypeKitchenTextView, @NonNull TextView orderTypeRegularTextView,
      @NonNull TextView shippingAddressTextView, @NonNull TextView shippingBusinessNameTextView,
      @NonNull TextView shippingDateTextView, @NonNull TextView shippingDeliveryTypeTextView,
      @NonNull TextView shippingDistanceTextView, @NonNull TextView shippingDurationTextView,
      @NonNull TextView shippingEmailTextView, @NonNull LinearLayout shippingInfoContainer,
      @NonNull TextView shippingNameTextView, @NonNull TextView shippingPhoneTextView,
      @NonNull TextView shippingSectionTitle, @NonNull TextView tableNumberTextView) {
    this.rootView = rootView;
    this.cancelledOrderIndicatorTextView = cancelledOrderIndicatorTextView;
    this.companyAddressTextView = companyAddressTextView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.companyEmailTextView = companyEmailTextView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
    this.customerAddressTextView = customerAddressTextView;
    this.customerEmailTextView = customerEmailTextView;
    this.customerNameTextView = customerNameTextView;
    this.customerPhoneTextView = customerPhoneTextView;
    this.deliveryEmployeeTextView = deliveryEmployeeTextView;
    this.employeeNameTextView = employeeNameTextView;
    this.imageView = imageView;
    this.orderCreatedDateTextView = orderCreatedDateTextView;
    this.orderMobileIdTextView = orderMobileIdTextView;
    this.orderStatusTextView = orderStatusTextView;
    this.orderTypeKitchenTextView = orderTypeKitchenTextView;
    this.orderTypeRegularTextView = orderTypeRegularTextView;
    this.shippingAddressTextView = shippingAddressTextView;
    this.shippingBusinessNameTextView = shippingBusinessNameTextView;
    this.shippingDateTextView = shippingDateTextView;
    this.shippingDeliveryTypeTextView = shippingDeliveryTypeTextView;
    this.shippingDistanceTextView = shippingDistanceTextView;
    this.shippingDurationTextView = shippingDurationTextView;
    this.shippingEmailTextView = shippingEmailTextView;
    this.shippingInfoContainer = shippingInfoContainer;
    this.shippingNameTextView = shippingNameTextView;
    this.shippingPhoneTextView = shippingPhoneTextView;
    this.shippingSectionTitle = shippingSectionTitle;
    this.tableNumberTextView = tableNumberTextView;
  }

  /**
   * Returns the same OrderDetailsHeader instance bind received, typed narrowly so callers need no
   * cast to use its own methods.
   */
  @Override
  @NonNull
  public OrderDetailsHeader getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no parent-derived layout parameters and is left
   * unattached; the caller must add getRoot() to a container.
   */
  @NonNull
  public static ViewOrderDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root itself, which bind
    // must receive to cast it to OrderDetailsHeader. With true the inflater would return the
    // parent instead. Attaching, if requested, happens afterwards through addView.
    View root = inflater.inflate(R.layout.view_order_detail_header, parent, false);
    // A true flag with a null parent calls addView on null and throws NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderDetailHeaderBinding bind(@NonNull View rootView) {
    // Always holds the id of the most recent lookup, so at a break it identifies exactly which
    // child was missing.
    int id;
    // The lookups run in a fixed order, and the first missing view stops the rest. For example,
    // suppose a layout had no tableNumberTextView. Every earlier view would be found and id would
    // end as tableNumberTextView's id. Its lookup would return null and the break would skip the
    // constructor, so the exception below names that view.
    missingId: {
      id = R.id.cancelledOrderIndicatorTextView;
      TextView cancelledOrderIndicatorTextView = ViewBindings.findChildViewById(rootView, id);
      if (cancelledOrderIndicatorTextView == null) {
        break missingId;
      }

      id = R.id.companyAddressTextView;
      TextView companyAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddressTextView == null) {
        break missingId;
      }

      id = R.id.companyDetailsContainer;
      LinearLayout companyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.companyEmailTextView;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.companyNameTextView;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.companyPhoneTextView;
      TextView companyPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneTextView == null) {
        break missingId;
      }

      id = R.id.customerAddressTextView;
      TextView customerAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerAddressTextView == null) {
        break missingId;
      }

      id = R.id.customerEmailTextView;
      TextView customerEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerEmailTextView == null) {
        break missingId;
      }

      id = R.id.customerNameTextView;
      TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerNameTextView == null) {
        break missingId;
      }

      id = R.id.customerPhoneTextView;
      TextView customerPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (customerPhoneTextView == null) {
        break missingId;
      }

      id = R.id.deliveryEmployeeTextView;
      TextView deliveryEmployeeTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryEmployeeTextView == null) {
        break missingId;
      }

      id = R.id.employeeNameTextView;
      TextView employeeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeNameTextView == null) {
        break missingId;
      }

      // A missing-view message for imageView shows image_view, the resource name, not the field
      // name, which matters when tracing a crash back to a field.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.orderCreatedDateTextView;
      TextView orderCreatedDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderCreatedDateTextView == null) {
        break missingId;
      }

      id = R.id.orderMobileIdTextView;
      TextView orderMobileIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderMobileIdTextView == null) {
        break missingId;
      }

      id = R.id.orderStatusTextView;
      TextView orderStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusTextView == null) {
        break missingId;
      }

      id = R.id.orderTypeKitchenTextView;
      TextView orderTypeKitchenTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeKitchenTextView == null) {
        break missingId;
      }

      id = R.id.orderTypeRegularTextView;
      TextView orderTypeRegularTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeRegularTextView == null) {
        break missingId;
      }

      // From here on the ids use underscore names while the locals and fields use camel case.
      // Constructor arguments are matched by position, so adding a view means keeping the
      // constructor's parameter order and this call's argument order in step.
      id = R.id.shipping_address_text_view;
      TextView shippingAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingAddressTextView == null) {
        break missingId;
      }

      id = R.id.shipping_business_name_text_view;
      TextView shippingBusinessNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingBusinessNameTextView == null) {
        break missingId;
      }

      id = R.id.shipping_date_text_view;
      TextView shippingDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDateTextView == null) {
        break missingId;
      }

      id = R.id.shipping_delivery_type_text_view;
      TextView shippingDeliveryTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDeliveryTypeTextView == null) {
        break missingId;
      }

      id = R.id.shipping_distance_text_view;
      TextView shippingDistanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDistanceTextView == null) {
        break missingId;
      }

      id = R.id.shipping_duration_text_view;
      TextView shippingDurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingDurationTextView == null) {
        break missingId;
      }

      id = R.id.shipping_email_text_view;
      TextView shippingEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingEmailTextView == null) {
        break missingId;
      }

      id = R.id.shipping_info_container;
      LinearLayout shippingInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingInfoContainer == null) {
        break missingId;
      }

      id = R.id.shipping_name_text_view;
      TextView shippingNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingNameTextView == null) {
        break missingId;
      }

      id = R.id.shipping_phone_text_view;
      TextView shippingPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (shippingPhoneTextView == null) {
        break missingId;
      }

      id = R.id.shipping_section_title;
      TextView shippingSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (shippingSectionTitle == null) {
        break missingId;
      }

      id = R.id.tableNumberTextView;
      TextView tableNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberTextView == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed. The arguments are positional and most share
      // the TextView type, so swapping two would still compile and bind the wrong view to a field.
      return new ViewOrderDetailHeaderBinding((OrderDetailsHeader) rootView,
          cancelledOrderIndicatorTextView, companyAddressTextView, companyDetailsContainer,
          companyEmailTextView, companyNameTextView, companyPhoneTextView, customerAddressTextView,
          customerEmailTextView, customerNameTextView, customerPhoneTextView,
          deliveryEmployeeTextView, employeeNameTextView, imageView, orderCreatedDateTextView,
          orderMobileIdTextView, orderStatusTextView, orderTypeKitchenTextView,
          orderTypeRegularTextView, shippingAddressTextView, shippingBusinessNameTextView,
          shippingDateTextView, shippingDeliveryTypeTextView, shippingDistanceTextView,
          shippingDurationTextView, shippingEmailTextView, shippingInfoContainer,
          shippingNameTextView, shippingPhoneTextView, shippingSectionTitle, tableNumberTextView);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name for the message, and only the first missing view is reported even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
