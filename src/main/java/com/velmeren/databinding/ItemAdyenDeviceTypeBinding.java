/*
 * Binds the device-type row layout, a LinearLayout with an icon and a label, to typed fields.
 * inflate creates the tree and passes it to bind, which looks up the icon first and then the text.
 * The binding is built only when both are present.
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

public final class ItemAdyenDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deviceTypeIcon;

  @NonNull
  public final TextView deviceTypeText;

  private ItemAdyenDeviceTypeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deviceTypeIcon, @NonNull TextView deviceTypeText) {
    this.rootView = rootView;
    this.deviceTypeIcon = deviceTypeIcon;
    this.deviceTypeText = deviceTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdyenDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdyenDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so layout parameters resolve against it; a true attachToParent needs a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_adyen_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdyenDeviceTypeBinding bind(@NonNull View rootView) {
    int id;
    // If either lookup returns null the block is exited early, leaving id on the failed ID for the
    // error message.
    missingId: {
      id = R.id.deviceTypeIcon;
      ImageView deviceTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeIcon == null) {
        break missingId;
      }

      id = R.id.deviceTypeText;
      TextView deviceTypeText = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root of the bound view is not a LinearLayout.
      return new ItemAdyenDeviceTypeBinding((LinearLayout) rootView, deviceTypeIcon,
          deviceTypeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
