/*
 * Binds the item_connected_device row, a LinearLayout root holding three device TextViews, a
 * status TextView and a forget Button, all required. Both inflate overloads end in bind. bind
 * looks up the five ids in order and throws NullPointerException with the resource name of the
 * first one missing. The public final fields then give callers direct access to each view without
 * further lookups.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class ItemConnectedDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView deviceAddressTextView;

  @NonNull
  public final TextView deviceNameTextView;

  @NonNull
  public final TextView deviceTypeTextView;

  /**
   * Typed as android.widget.Button; if the layout declares a view of a different class under
   * forget_button, bind fails with ClassCastException.
   */
  @NonNull
  public final Button forgetButton;

  @NonNull
  public final TextView statusTextView;

  private ItemConnectedDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deviceAddressTextView, @NonNull TextView deviceNameTextView,
      @NonNull TextView deviceTypeTextView, @NonNull Button forgetButton,
      @NonNull TextView statusTextView) {
    this.rootView = rootView;
    this.deviceAddressTextView = deviceAddressTextView;
    this.deviceNameTextView = deviceNameTextView;
    this.deviceTypeTextView = deviceTypeTextView;
    this.forgetButton = forgetButton;
    this.statusTextView = statusTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root's layout params come from parent when one is given; attachToParent true with a null
   * parent fails at addView.
   */
  @NonNull
  public static ItemConnectedDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_connected_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectedDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ids here use underscore names such as device_address_text_view while the fields use camel
    // case; the check order is address, name, type, forget button, status.
    missingId: {
      id = R.id.device_address_text_view;
      TextView deviceAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceAddressTextView == null) {
        break missingId;
      }

      id = R.id.device_name_text_view;
      TextView deviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceNameTextView == null) {
        break missingId;
      }

      id = R.id.device_type_text_view;
      TextView deviceTypeTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTextView == null) {
        break missingId;
      }

      id = R.id.forget_button;
      Button forgetButton = ViewBindings.findChildViewById(rootView, id);
      if (forgetButton == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      // Requires the row root to be a LinearLayout; all five children are non-null by this point.
      return new ItemConnectedDeviceBinding((LinearLayout) rootView, deviceAddressTextView,
          deviceNameTextView, deviceTypeTextView, forgetButton, statusTextView);
    }
    // Only reached after a break, so id holds the failed lookup; getResourceName yields a name
    // such as package:id/status_text_view for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
