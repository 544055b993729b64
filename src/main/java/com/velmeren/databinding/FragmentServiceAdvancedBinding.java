/*
 * Binds the advanced service layout, a ScrollView root holding five AppCompatButton children, to
 * final fields that callers use directly. inflate loads R.layout.fragment_service_advanced,
 * optionally attaches it, and calls bind. bind looks up each button by ID in a fixed order and
 * either returns a fully populated binding or throws on the first one absent.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentServiceAdvancedBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton changeScreenDensity;

  @NonNull
  public final AppCompatButton forceSyncErrorButton;

  @NonNull
  public final AppCompatButton networkToolsButton;

  @NonNull
  public final AppCompatButton restorePartnerBrandingButton;

  /**
   * Typed AppCompatButton, so the view carrying usb_devices_list has to be one for bind to
   * succeed.
   */
  @NonNull
  public final AppCompatButton usbDevicesList;

  private FragmentServiceAdvancedBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatButton changeScreenDensity, @NonNull AppCompatButton forceSyncErrorButton,
      @NonNull AppCompatButton networkToolsButton,
      @NonNull AppCompatButton restorePartnerBrandingButton,
      @NonNull AppCompatButton usbDevicesList) {
    this.rootView = rootView;
    this.changeScreenDensity = changeScreenDensity;
    this.forceSyncErrorButton = forceSyncErrorButton;
    this.networkToolsButton = networkToolsButton;
    this.restorePartnerBrandingButton = restorePartnerBrandingButton;
    this.usbDevicesList = usbDevicesList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceAdvancedBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attach; the caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceAdvancedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the new root. The optional addView
    // afterwards keeps that return value while still honouring attachToParent.
    View root = inflater.inflate(R.layout.fragment_service_advanced, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceAdvancedBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // Each lookup first stores its ID, so a break leaves id naming the button not found. If
    // force_sync_error_button is missing, change_screen_density has already been found and the
    // later buttons are never searched.
    missingId: {
      id = R.id.change_screen_density;
      AppCompatButton changeScreenDensity = ViewBindings.findChildViewById(rootView, id);
      if (changeScreenDensity == null) {
        break missingId;
      }

      id = R.id.force_sync_error_button;
      AppCompatButton forceSyncErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (forceSyncErrorButton == null) {
        break missingId;
      }

      id = R.id.network_tools_button;
      AppCompatButton networkToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (networkToolsButton == null) {
        break missingId;
      }

      id = R.id.restore_partner_branding_button;
      AppCompatButton restorePartnerBrandingButton = ViewBindings.findChildViewById(rootView, id);
      if (restorePartnerBrandingButton == null) {
        break missingId;
      }

      id = R.id.usb_devices_list;
      // The result type is inferred from the declaration, so a view with this ID that is not an
      // AppCompatButton throws ClassCastException instead of breaking out.
      AppCompatButton usbDevicesList = ViewBindings.findChildViewById(rootView, id);
      if (usbDevicesList == null) {
        break missingId;
      }

      return new FragmentServiceAdvancedBinding((ScrollView) rootView, changeScreenDensity,
          forceSyncErrorButton, networkToolsButton, restorePartnerBrandingButton, usbDevicesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
