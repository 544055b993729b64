/*
 * Binds the device-type settings layout, a LinearLayout holding one GridView, to typed fields.
 * inflate creates the layout unattached, adds it to parent by hand when asked (parent must then be
 * non-null), and hands the root to bind.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentAdyenDeviceTypeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView deviceTypeGridView;

  private FragmentAdyenDeviceTypeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull GridView deviceTypeGridView) {
    this.rootView = rootView;
    this.deviceTypeGridView = deviceTypeGridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdyenDeviceTypeSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdyenDeviceTypeSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_adyen_device_type_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdyenDeviceTypeSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Only one lookup, so the block either returns or breaks to the throw with id still set to
    // deviceTypeGridView.
    missingId: {
      id = R.id.deviceTypeGridView;
      GridView deviceTypeGridView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeGridView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type throws ClassCastException here, and
      // only after the grid was found.
      return new FragmentAdyenDeviceTypeSettingsBinding((LinearLayout) rootView, deviceTypeGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
