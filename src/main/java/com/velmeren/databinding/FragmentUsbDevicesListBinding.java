/*
 * Binds the fragment_usb_devices_list layout: a refresh button, two text views and a RecyclerView
 * inside a ScrollView root. bind looks up the four children in a fixed order and reuses the root
 * as scrollContainer. It fails with an exception naming the first id it could not find.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentUsbDevicesListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialGlyphButton btnRefresh;

  /**
   * Same object as rootView; bind takes it from the root by cast, not by a child lookup.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final TextView txtLastRefresh;

  @NonNull
  public final TextView txtNoDevices;

  @NonNull
  public final RecyclerView usbDevicesRecyclerView;

  private FragmentUsbDevicesListBinding(@NonNull ScrollView rootView,
      @NonNull MaterialGlyphButton btnRefresh, @NonNull ScrollView scrollContainer,
      @NonNull TextView txtLastRefresh, @NonNull TextView txtNoDevices,
      @NonNull RecyclerView usbDevicesRecyclerView) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.scrollContainer = scrollContainer;
    this.txtLastRefresh = txtLastRefresh;
    this.txtNoDevices = txtNoDevices;
    this.usbDevicesRecyclerView = usbDevicesRecyclerView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsbDevicesListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsbDevicesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent can provide layout params, then adds the root by
    // hand. If attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(R.layout.fragment_usb_devices_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsbDevicesListBinding bind(@NonNull View rootView) {
    int id;
    // On a missing child, break leaves id set to that child's id. For example, if btnRefresh and
    // txtLastRefresh are found but txtNoDevices is not, id holds R.id.txtNoDevices and
    // usbDevicesRecyclerView is never searched.
    missingId: {
      id = R.id.btnRefresh;
      MaterialGlyphButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Casting here means a non-ScrollView root throws ClassCastException before the remaining
      // lookups run.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.txtLastRefresh;
      TextView txtLastRefresh = ViewBindings.findChildViewById(rootView, id);
      if (txtLastRefresh == null) {
        break missingId;
      }

      id = R.id.txtNoDevices;
      TextView txtNoDevices = ViewBindings.findChildViewById(rootView, id);
      if (txtNoDevices == null) {
        break missingId;
      }

      id = R.id.usbDevicesRecyclerView;
      RecyclerView usbDevicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (usbDevicesRecyclerView == null) {
        break missingId;
      }

      return new FragmentUsbDevicesListBinding((ScrollView) rootView, btnRefresh, scrollContainer,
          txtLastRefresh, txtNoDevices, usbDevicesRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
