/*
 * Binds the fragment_settings_kitchen_devices layout, whose root is a Form, to nine child views: a
 * TextView, a button, four switch form items, a list view and two text-view form items. inflate
 * creates the views and passes the root to bind, which checks each id in a fixed order and
 * constructs the binding only when every view exists. The form field and getRoot give the same
 * root object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.UI.Components.ICListView;

public final class FragmentSettingsKitchenDevicesBinding implements ViewBinding {
  @NonNull
  private final Form rootView;

  @NonNull
  public final TextView connectedDevicesTextView;

  @NonNull
  public final AppCompatButton controlServerButton;

  @NonNull
  public final SwitchFormItem enableLiveUpdatesFormItem;

  /**
   * The same object as rootView; bind assigns both from its one argument.
   */
  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem itemsBundleNameFormItem;

  @NonNull
  public final SwitchFormItem itemsGroupingFormItem;

  @NonNull
  public final ICListView listView;

  @NonNull
  public final TextViewFormItem serverIpAddress;

  @NonNull
  public final TextViewFormItem serverStatus;

  @NonNull
  public final SwitchFormItem trackPerformanceReportsFormItem;

  /**
   * Private, so bind is the only caller, and every argument has been found beneath the root before
   * construction.
   */
  private FragmentSettingsKitchenDevicesBinding(@NonNull Form rootView,
      @NonNull TextView connectedDevicesTextView, @NonNull AppCompatButton controlServerButton,
      @NonNull SwitchFormItem enableLiveUpdatesFormItem, @NonNull Form form,
      @NonNull SwitchFormItem itemsBundleNameFormItem,
      @NonNull SwitchFormItem itemsGroupingFormItem, @NonNull ICListView listView,
      @NonNull TextViewFormItem serverIpAddress, @NonNull TextViewFormItem serverStatus,
      @NonNull SwitchFormItem trackPerformanceReportsFormItem) {
    this.rootView = rootView;
    this.connectedDevicesTextView = connectedDevicesTextView;
    this.controlServerButton = controlServerButton;
    this.enableLiveUpdatesFormItem = enableLiveUpdatesFormItem;
    this.form = form;
    this.itemsBundleNameFormItem = itemsBundleNameFormItem;
    this.itemsGroupingFormItem = itemsGroupingFormItem;
    this.listView = listView;
    this.serverIpAddress = serverIpAddress;
    this.serverStatus = serverStatus;
    this.trackPerformanceReportsFormItem = trackPerformanceReportsFormItem;
  }

  @Override
  @NonNull
  public Form getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsKitchenDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root stays detached and gets no parent layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsKitchenDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here so that bind gets the inflated root; addView attaches it
    // afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings_kitchen_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsKitchenDevicesBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id is assigned before each search, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.connected_devices_text_view;
      TextView connectedDevicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (connectedDevicesTextView == null) {
        break missingId;
      }

      id = R.id.control_server_button;
      AppCompatButton controlServerButton = ViewBindings.findChildViewById(rootView, id);
      if (controlServerButton == null) {
        break missingId;
      }

      id = R.id.enable_live_updates_form_item;
      SwitchFormItem enableLiveUpdatesFormItem = ViewBindings.findChildViewById(rootView, id);
      if (enableLiveUpdatesFormItem == null) {
        break missingId;
      }

      // The cast comes after three lookups: a non-Form root missing one of those views reports
      // that view, while one that has them fails here with ClassCastException before any later
      // lookup.
      Form form = (Form) rootView;

      id = R.id.items_bundle_name_form_item;
      SwitchFormItem itemsBundleNameFormItem = ViewBindings.findChildViewById(rootView, id);
      if (itemsBundleNameFormItem == null) {
        break missingId;
      }

      id = R.id.items_grouping_form_item;
      SwitchFormItem itemsGroupingFormItem = ViewBindings.findChildViewById(rootView, id);
      if (itemsGroupingFormItem == null) {
        break missingId;
      }

      id = R.id.list_view;
      // The id is list_view; the settings master binding looks up a different id, listView, for
      // its list, so the two are not interchangeable.
      ICListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.server_ip_address;
      TextViewFormItem serverIpAddress = ViewBindings.findChildViewById(rootView, id);
      if (serverIpAddress == null) {
        break missingId;
      }

      id = R.id.server_status;
      TextViewFormItem serverStatus = ViewBindings.findChildViewById(rootView, id);
      if (serverStatus == null) {
        break missingId;
      }

      id = R.id.track_performance_reports_form_item;
      SwitchFormItem trackPerformanceReportsFormItem = ViewBindings.findChildViewById(rootView, id);
      if (trackPerformanceReportsFormItem == null) {
        break missingId;
      }

      // The root is cast again for the private field, and that is the same object as form.
      return new FragmentSettingsKitchenDevicesBinding((Form) rootView, connectedDevicesTextView,
          controlServerButton, enableLiveUpdatesFormItem, form, itemsBundleNameFormItem,
          itemsGroupingFormItem, listView, serverIpAddress, serverStatus,
          trackPerformanceReportsFormItem);
    }
    // Example: if server_status is absent, the seven lookups before it pass, id holds
    // R.id.server_status, and the message ends with ":id/server_status".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
