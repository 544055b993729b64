/*
 * Gives typed access to the views of the order item label layout, whose root is an
 * OrderDetailsLabel: header and footer rows, text fields, a QR image with its container, and a
 * separator. inflate builds R.layout.view_order_detail_item_label and passes the root to bind.
 * bind checks 16 required children in a fixed order and throws a NullPointerException naming the
 * first missing id. An instance is created only once every child is found.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderDetailsLabel;

public final class ViewOrderDetailItemLabelBinding implements ViewBinding {
  /**
   * Narrowed to OrderDetailsLabel by the cast in bind, so getRoot returns that type directly.
   */
  @NonNull
  private final OrderDetailsLabel rootView;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final LinearLayout detailsSideLinearLayout;

  @NonNull
  public final TextView itemIndex;

  @NonNull
  public final TextView itemInfo;

  @NonNull
  public final LinearLayout itemInfoContainer;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final LinearLayout labelFooter;

  @NonNull
  public final LinearLayout labelHeader;

  /**
   * Found through id label_header_1. It is a separate row from labelHeader, not an alias for it.
   */
  @NonNull
  public final LinearLayout labelHeader1;

  @NonNull
  public final TextView orderDate;

  @NonNull
  public final TextView orderTag;

  @NonNull
  public final TextView orderType;

  @NonNull
  public final ImageView qrImageView;

  @NonNull
  public final FrameLayout qrSideContainer;

  @NonNull
  public final TextView registerName;

  /**
   * Typed as plain View, so any view class under the separator id binds without a
   * ClassCastException.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so only bind creates an instance, after every argument has been checked for null. The
   * argument order must match the call in bind, because several parameters share a type.
   */
  private ViewOrderDetailItemLabelBinding(@NonNull OrderDetailsLabel rootView,
      @NonNull TextView customerName, @NonNull LinearLayout detailsSideLinearLayout,
      @NonNull TextView itemIndex, @NonNull TextView itemInfo,
      @NonNull LinearLayout itemInfoContainer, @NonNull TextView itemName,
      @NonNull LinearLayout labelFooter, @NonNull LinearLayout labelHeader,
      @NonNull LinearLayout labelHeader1, @NonNull TextView orderDate, @NonNull TextView orderTag,
      @NonNull TextView orderType, @NonNull ImageView qrImageView,
      @NonNull FrameLayout qrSideContainer, @NonNull TextView registerName,
      @NonNull View separator) {
    this.rootView = rootView;
    this.customerName = customerName;
    this.detailsSideLinearLayout = detailsSideLinearLayout;
    this.itemIndex = itemIndex;
    this.itemInfo = itemInfo;
    this.itemInfoContainer = itemInfoContainer;
    this.itemName = itemName;
    this.labelFooter = labelFooter;
    this.labelHeader = labelHeader;
    this.labelHeader1 = labelHeader1;
    this.orderDate = orderDate;
    this.orderTag = orderTag;
    this.orderType = orderType;
    this.qrImageView = qrImageView;
    this.qrSideContainer = qrSideContainer;
    this.registerName = registerName;
    this.separator = separator;
  }

  @Override
  @NonNull
  public OrderDetailsLabel getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderDetailItemLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderDetailItemLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always done by hand. parent is passed only so the layout params fit it, and a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.view_order_detail_item_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ViewOrderDetailItemLabelBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below; id still holds the id that
    // failed.
    missingId: {
      id = R.id.customerName;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      // The ids mix styles: details_side_linear_layout, item_info_container, label_footer,
      // label_header, label_header_1, qr_image_view and qr_side_container are snake_case, while
      // the rest match their field names.
      id = R.id.details_side_linear_layout;
      LinearLayout detailsSideLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsSideLinearLayout == null) {
        break missingId;
      }

      id = R.id.itemIndex;
      TextView itemIndex = ViewBindings.findChildViewById(rootView, id);
      if (itemIndex == null) {
        break missingId;
      }

      id = R.id.itemInfo;
      TextView itemInfo = ViewBindings.findChildViewById(rootView, id);
      if (itemInfo == null) {
        break missingId;
      }

      id = R.id.item_info_container;
      LinearLayout itemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemInfoContainer == null) {
        break missingId;
      }

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.label_footer;
      LinearLayout labelFooter = ViewBindings.findChildViewById(rootView, id);
      if (labelFooter == null) {
        break missingId;
      }

      id = R.id.label_header;
      LinearLayout labelHeader = ViewBindings.findChildViewById(rootView, id);
      if (labelHeader == null) {
        break missingId;
      }

      id = R.id.label_header_1;
      LinearLayout labelHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (labelHeader1 == null) {
        break missingId;
      }

      id = R.id.orderDate;
      TextView orderDate = ViewBindings.findChildViewById(rootView, id);
      if (orderDate == null) {
        break missingId;
      }

      id = R.id.orderTag;
      TextView orderTag = ViewBindings.findChildViewById(rootView, id);
      if (orderTag == null) {
        break missingId;
      }

      id = R.id.orderType;
      TextView orderType = ViewBindings.findChildViewById(rootView, id);
      if (orderType == null) {
        break missingId;
      }

      id = R.id.qr_image_view;
      // The cast to ImageView happens at assignment, so a different view class under qr_image_view
      // fails with ClassCastException.
      ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrImageView == null) {
        break missingId;
      }

      id = R.id.qr_side_container;
      FrameLayout qrSideContainer = ViewBindings.findChildViewById(rootView, id);
      if (qrSideContainer == null) {
        break missingId;
      }

      id = R.id.registerName;
      TextView registerName = ViewBindings.findChildViewById(rootView, id);
      if (registerName == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast is reached only after all 16 lookups succeed. A root of another class then fails
      // with ClassCastException.
      return new ViewOrderDetailItemLabelBinding((OrderDetailsLabel) rootView, customerName,
          detailsSideLinearLayout, itemIndex, itemInfo, itemInfoContainer, itemName, labelFooter,
          labelHeader, labelHeader1, orderDate, orderTag, orderType, qrImageView, qrSideContainer,
          registerName, separator);
    }
    // The failing id is turned into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
