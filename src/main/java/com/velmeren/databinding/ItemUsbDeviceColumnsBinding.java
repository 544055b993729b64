/*
 * Gives typed access to the text views of the item_usb_device_columns layout: device name, device
 * type, product id, product name, serial number and vendor id. The inflate methods load the layout
 * and pass its LinearLayout root to bind. bind checks each view in turn and stops at the first one
 * it cannot find. getRoot returns the root so the caller can place the row.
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

public final class ItemUsbDeviceColumnsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceType;

  @NonNull
  public final TextView productId;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView serialNumber;

  @NonNull
  public final TextView vendorId;

  private ItemUsbDeviceColumnsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceName, @NonNull TextView deviceType, @NonNull TextView productId,
      @NonNull TextView productName, @NonNull TextView serialNumber, @NonNull TextView vendorId) {
    this.rootView = rootView;
    this.deviceName = deviceName;
    this.deviceType = deviceType;
    this.productId = productId;
    this.productName = productName;
    this.serialNumber = serialNumber;
    this.vendorId = vendorId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUsbDeviceColumnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUsbDeviceColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's root. attachToParent is
    // applied separately just below.
    View root = inflater.inflate(R.layout.item_usb_device_columns, parent, false);
    // Setting attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUsbDeviceColumnsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The six lookups run deviceName, deviceType, productId, productName, serialNumber, vendorId.
    // A root missing only vendorId passes five lookups and leaves with id set to R.id.vendorId.
    missingId: {
      id = R.id.deviceName;
      // The found view is cast to TextView on assignment. A view of another class under this id
      // throws ClassCastException instead of the missing-view error.
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.deviceType;
      TextView deviceType = ViewBindings.findChildViewById(rootView, id);
      if (deviceType == null) {
        break missingId;
      }

      id = R.id.productId;
      TextView productId = ViewBindings.findChildViewById(rootView, id);
      if (productId == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.serialNumber;
      TextView serialNumber = ViewBindings.findChildViewById(rootView, id);
      if (serialNumber == null) {
        break missingId;
      }

      id = R.id.vendorId;
      TextView vendorId = ViewBindings.findChildViewById(rootView, id);
      if (vendorId == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout, otherwise ClassCastException is thrown after all the
      // lookups succeed.
      return new ItemUsbDeviceColumnsBinding((LinearLayout) rootView, deviceName, deviceType,
          productId, productName, serialNumber, vendorId);
    }
    // Converts id into its full resource name, so the error names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
