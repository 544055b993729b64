/*
 * Wraps a view tree inflated from the view_order_barcode_label layout and exposes six of its
 * descendants as typed, non-null fields. Either inflate overload creates the tree and hands its
 * root to bind, or callers call bind on an existing tree. bind looks up every required child and
 * builds an instance only when all six are found; otherwise it throws with the missing resource
 * name.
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
import com.velmeren.UI.Modules.Register.Subpages.Orders.Detail.OrderBarcodeLabel;

public final class ViewOrderBarcodeLabelBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to OrderBarcodeLabel, so a layout whose root
   * is another type fails with ClassCastException.
   */
  @NonNull
  private final OrderBarcodeLabel rootView;

  @NonNull
  public final LinearLayout barcodeContainer;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView customerPhone;

  @NonNull
  public final LinearLayout labelHeader;

  @NonNull
  public final TextView orderNumber;

  private ViewOrderBarcodeLabelBinding(@NonNull OrderBarcodeLabel rootView,
      @NonNull LinearLayout barcodeContainer, @NonNull ImageView barcodeImageView,
      @NonNull TextView customerName, @NonNull TextView customerPhone,
      @NonNull LinearLayout labelHeader, @NonNull TextView orderNumber) {
    this.rootView = rootView;
    this.barcodeContainer = barcodeContainer;
    this.barcodeImageView = barcodeImageView;
    this.customerName = customerName;
    this.customerPhone = customerPhone;
    this.labelHeader = labelHeader;
    this.orderNumber = orderNumber;
  }

  @Override
  @NonNull
  public OrderBarcodeLabel getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOrderBarcodeLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, so whoever
    // adds the view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOrderBarcodeLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while still inflating unattached lets the parent build layout params from the
    // root's layout_ attributes. Attaching is done by hand below, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_order_barcode_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOrderBarcodeLabelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Each lookup searches only rootView's descendants, so the same id in another layout does not
    // interfere. Lookups run in field-name order: if both customerName and orderNumber were
    // absent, the error would name customerName.
    missingId: {
      id = R.id.barcode_container;
      LinearLayout barcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (barcodeContainer == null) {
        break missingId;
      }

      id = R.id.barcodeImageView;
      ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.customerName;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.customerPhone;
      TextView customerPhone = ViewBindings.findChildViewById(rootView, id);
      if (customerPhone == null) {
        break missingId;
      }

      id = R.id.label_header;
      LinearLayout labelHeader = ViewBindings.findChildViewById(rootView, id);
      if (labelHeader == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      return new ViewOrderBarcodeLabelBinding((OrderBarcodeLabel) rootView, barcodeContainer,
          barcodeImageView, customerName, customerPhone, labelHeader, orderNumber);
    }
    // Reached only through a break. id still holds the failed lookup, which getResourceName turns
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
