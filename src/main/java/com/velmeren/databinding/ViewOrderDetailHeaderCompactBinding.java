/*
 * Gives typed access to the views of the compact order detail header layout, whose root is an
 * OrderDetailsHeader. Callers get an instance either from inflate, which builds
 * R.layout.view_order_detail_header_compact and passes the root to bind, or by calling bind on a
 * root that is already inflated. bind looks up each of the 28 child views by id in a fixed order.
 * It stops at the first one that is missing and throws, so the private constructor runs only when
 * every lookup succeeds. An instance holds nothing but final references taken at bind time; it
 * does not track later changes to the view tree.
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
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsHeader;

public final class ViewOrderDetailHeaderCompactBinding implements ViewBinding {
  /**
   * Typed as OrderDetailsHeader rather than View; bind gets it by casting the root it is given, so
   * getRoot needs no cast at the call site.
   */
  @NonNull
  private final OrderDetailsHeader rootView;

  @NonNull
  public final TextView cancelledOrderIndicatorTextView;

  @NonNull
  public final TextView companyAddressTextView;

  /**
   * This field and shippingInfoContainer are the only LinearLayout references; every other child
   * field is a TextView. The generic lookup in bind casts on assignment, so a view of another
   * class under this id fails with ClassCastException rather than the missing-view error.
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

  @NonNull
  public final TextView orderCreatedDateTextView;

  @NonNull
  public final TextView orderMobileIdTextView;

  @NonNull
  public final TextView orderStatusTextView;

  @NonNull
  public final TextView orderTypeRegularTextView;

  /**
   * The shipping fields are found through snake_case ids such as shipping_address_text_view, while
   * the other fields use camelCase ids that match their names. Search the layout by the id used in
   * bind, not by the field name.
   */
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
   * Private, so bind is the only way to create an instance, and each reference passed in has
   * already been checked for null. The argument order must match the call in bind exactly, because
   * most parameters share the TextView type and a swap would still compile.
   */
  private ViewOrderDetailHeaderCompactBinding(@NonNull OrderDetailsHeader rootView,
      @NonNull TextView cancelledOrderIndicatorTextView, @NonNull TextView companyAddressTextView,
      @NonNull LinearLayout companyDetailsContainer, @NonNull TextView companyEmailTextView,
      @NonNull TextView companyNameTextView, @NonNull TextView companyPhoneTextView,
      @NonNull TextView customerAddressTextView, @NonNull TextView customerEmailTextView,
      @NonNull TextView customerNameTextView, @NonNull TextView customerPhoneTextView,
      @NonNull TextView deliveryEmployeeTextView, @NonNull TextView employeeNameTextView,
      @NonNull TextView orderCreatedDateTextView, @NonNull TextView orderMobileIdTextView,
      @NonNull TextView orderStatusTextView, @NonNull TextView orderTypeRegularTextView,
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
    this.orderCreatedDateTextView = orderCreatedDateTextView;
    this.orderMobileIdTextView = orderMobileIdTextView;
    this.orderStatusTextView = orderStatusTextView;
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
   * Overrides ViewBinding.getRoot with the narrower OrderDetailsHeader return type.
   */
  @Override
  @NonNull
  public OrderDetailsHeader getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a parent. The
   * caller must add it to a container itself.
   */
  @NonNull
  public static ViewOrderDetailHeaderCompactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailHeaderCompactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is still passed so that the root's layout
    // params are generated for that parent type, and attaching is done by hand below. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_order_detail_header_compact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already added to parent at this point, so if bind throws, the partly bound view
    // stays attached.
    return bind(root);
  }

  /**
   * Binds a root that was inflated elsewhere, for example one declared with an include. Each
   * required child must be present below rootView, or this method throws.
   */
  @NonNull
  public static ViewOrderDetailHeaderCompactBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that after a break the error message can name the
    // view that failed.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw. The
    // success path leaves only through the return inside the block.
    missingId: {
      id = R.id.cancelledOrderIndicatorTextView;
      // The lookup searches below rootView. Checks run in declaration order, so if both
      // companyNameTextView and tableNumberTextView are missing, the error names
      // companyNameTextView because it is checked first.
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

      id = R.id.orderTypeRegularTextView;
      TextView orderTypeRegularTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderTypeRegularTextView == null) {
        break missingId;
      }

      // This is where the snake_case ids begin; every lookup from here through
      // shipping_section_title uses one.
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

      // Requires a LinearLayout, like companyDetailsContainer. Changing this container's class in
      // the layout means changing the field type too.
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

      // This is the last required lookup. Reaching the constructor means all 28 references are
      // non-null.
      id = R.id.tableNumberTextView;
      TextView tableNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberTextView == null) {
        break missingId;
      }

      // The cast runs only after every child is found. A root that is not an OrderDetailsHeader
      // therefore fails here with ClassCastException instead of the missing-view error.
      return new ViewOrderDetailHeaderCompactBinding((OrderDetailsHeader) rootView,
          cancelledOrderIndicatorTextView, companyAddressTextView, companyDetailsContainer,
          companyEmailTextView, companyNameTextView, companyPhoneTextView, customerAddressTextView,
          customerEmailTextView, customerNameTextView, customerPhoneTextView,
          deliveryEmployeeTextView, employeeNameTextView, orderCreatedDateTextView,
          orderMobileIdTextView, orderStatusTextView, orderTypeRegularTextView,
          shippingAddressTextView, shippingBusinessNameTextView, shippingDateTextView,
          shippingDeliveryTypeTextView, shippingDistanceTextView, shippingDurationTextView,
          shippingEmailTextView, shippingInfoContainer, shippingNameTextView, shippingPhoneTextView,
          shippingSectionTitle, tableNumberTextView);
    }
    // The message uses the resource name in package:type/entry form, for example
    // com.velmeren:id/tableNumberTextView, rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, so a caller that wants to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
