/*
 * Binds the database service layout, a ScrollView root with nineteen required children: twelve
 * TextViewFormItem entries, five AppCompatButton fields and two OperationProgressIndicator views.
 * inflate loads R.layout.fragment_service_database and calls bind. bind looks each child up by ID
 * in the same alphabetical order as the fields and constructor parameters. A binding is returned
 * only when all nineteen are found; otherwise bind throws, naming the first missing ID, so every
 * public field of an instance is non-null.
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
import com.velmeren.UI.Shared.Controls.OperationProgressIndicator;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

/**
 * Instances are built only by bind, through the private constructor, and all references are final,
 * so a binding always points at one inflated tree.
 */
public final class FragmentServiceDatabaseBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextViewFormItem androidVersionItem;

  @NonNull
  public final TextViewFormItem apiEndpointItem;

  @NonNull
  public final TextViewFormItem appVersionItem;

  @NonNull
  public final TextViewFormItem companyItem;

  @NonNull
  public final TextViewFormItem dateItem;

  @NonNull
  public final TextViewFormItem deviceIdItem;

  @NonNull
  public final AppCompatButton enableAdvancedDatabaseLoggingButton;

  @NonNull
  public final AppCompatButton importDatabaseButton;

  @NonNull
  public final TextViewFormItem ipAddressItem;

  @NonNull
  public final TextViewFormItem loggedInUserItem;

  @NonNull
  public final TextViewFormItem ntepCertItem;

  /**
   * performDatabaseMaintenance and sendDataAgain are AppCompatButton fields, like the three whose
   * names end in Button.
   */
  @NonNull
  public final AppCompatButton performDatabaseMaintenance;

  @NonNull
  public final AppCompatButton sendDataAgain;

  /**
   * sendDbIndicator and sendLogsIndicator are the two OperationProgressIndicator fields, and they
   * are required like every other child.
   */
  @NonNull
  public final OperationProgressIndicator sendDbIndicator;

  @NonNull
  public final OperationProgressIndicator sendLogsIndicator;

  @NonNull
  public final TextViewFormItem serialNumberItem;

  @NonNull
  public final TextViewFormItem storageInfoItem;

  @NonNull
  public final TextViewFormItem systemInfoItem;

  @NonNull
  public final AppCompatButton validateDeviceButton;

  /**
   * Parameters follow field order. Many share a type, so swapping two TextViewFormItem or
   * AppCompatButton arguments still compiles but stores the wrong view in each field.
   */
  private FragmentServiceDatabaseBinding(@NonNull ScrollView rootView,
      @NonNull TextViewFormItem androidVersionItem, @NonNull TextViewFormItem apiEndpointItem,
      @NonNull TextViewFormItem appVersionItem, @NonNull TextViewFormItem companyItem,
      @NonNull TextViewFormItem dateItem, @NonNull TextViewFormItem deviceIdItem,
      @NonNull AppCompatButton enableAdvancedDatabaseLoggingButton,
      @NonNull AppCompatButton importDatabaseButton, @NonNull TextViewFormItem ipAddressItem,
      @NonNull TextViewFormItem loggedInUserItem, @NonNull TextViewFormItem ntepCertItem,
      @NonNull AppCompatButton performDatabaseMaintenance, @NonNull AppCompatButton sendDataAgain,
      @NonNull OperationProgressIndicator sendDbIndicator,
      @NonNull OperationProgressIndicator sendLogsIndicator,
      @NonNull TextViewFormItem serialNumberItem, @NonNull TextViewFormItem storageInfoItem,
      @NonNull TextViewFormItem systemInfoItem, @NonNull AppCompatButton validateDeviceButton) {
    this.rootView = rootView;
    this.androidVersionItem = androidVersionItem;
    this.apiEndpointItem = apiEndpointItem;
    this.appVersionItem = appVersionItem;
    this.companyItem = companyItem;
    this.dateItem = dateItem;
    this.deviceIdItem = deviceIdItem;
    this.enableAdvancedDatabaseLoggingButton = enableAdvancedDatabaseLoggingButton;
    this.importDatabaseButton = importDatabaseButton;
    this.ipAddressItem = ipAddressItem;
    this.loggedInUserItem = loggedInUserItem;
    this.ntepCertItem = ntepCertItem;
    this.performDatabaseMaintenance = performDatabaseMaintenance;
    this.sendDataAgain = sendDataAgain;
    this.sendDbIndicator = sendDbIndicator;
    this.sendLogsIndicator = sendLogsIndicator;
    this.serialNumberItem = serialNumberItem;
    this.storageInfoItem = storageInfoItem;
    this.systemInfoItem = systemInfoItem;
    this.validateDeviceButton = validateDeviceButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView root passed to bind, typed narrower than the ViewBinding contract.
    return rootView;
  }

  @NonNull
  public static FragmentServiceDatabaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root has no parent-built layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceDatabaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it build the root's layout params while
    // inflate returns the root itself. Attaching follows only on request, and then requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_service_database, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceDatabaseBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // With nineteen lookups in a fixed order, the reported ID is always the earliest missing one.
    // For example, if date_item and system_info_item are both gone, lookups stop at date_item and
    // the message names it.
    missingId: {
      id = R.id.android_version_item;
      TextViewFormItem androidVersionItem = ViewBindings.findChildViewById(rootView, id);
      if (androidVersionItem == null) {
        break missingId;
      }

      id = R.id.api_endpoint_item;
      TextViewFormItem apiEndpointItem = ViewBindings.findChildViewById(rootView, id);
      if (apiEndpointItem == null) {
        break missingId;
      }

      id = R.id.app_version_item;
      TextViewFormItem appVersionItem = ViewBindings.findChildViewById(rootView, id);
      if (appVersionItem == null) {
        break missingId;
      }

      id = R.id.company_item;
      TextViewFormItem companyItem = ViewBindings.findChildViewById(rootView, id);
      if (companyItem == null) {
        break missingId;
      }

      id = R.id.date_item;
      TextViewFormItem dateItem = ViewBindings.findChildViewById(rootView, id);
      if (dateItem == null) {
        break missingId;
      }

      id = R.id.device_id_item;
      TextViewFormItem deviceIdItem = ViewBindings.findChildViewById(rootView, id);
      if (deviceIdItem == null) {
        break missingId;
      }

      id = R.id.enable_advanced_database_logging_button;
      // findChildViewById returns the type inferred from this declaration, so a view with this ID
      // that is not an AppCompatButton throws ClassCastException here rather than reaching the
      // break.
      AppCompatButton enableAdvancedDatabaseLoggingButton = ViewBindings.findChildViewById(rootView, id);
      if (enableAdvancedDatabaseLoggingButton == null) {
        break missingId;
      }

      id = R.id.import_database_button;
      AppCompatButton importDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (importDatabaseButton == null) {
        break missingId;
      }

      id = R.id.ip_address_item;
      TextViewFormItem ipAddressItem = ViewBindings.findChildViewById(rootView, id);
      if (ipAddressItem == null) {
        break missingId;
      }

      id = R.id.logged_in_user_item;
      TextViewFormItem loggedInUserItem = ViewBindings.findChildViewById(rootView, id);
      if (loggedInUserItem == null) {
        break missingId;
      }

      id = R.id.ntep_cert_item;
      TextViewFormItem ntepCertItem = ViewBindings.findChildViewById(rootView, id);
      if (ntepCertItem == null) {
        break missingId;
      }

      id = R.id.perform_database_maintenance;
      AppCompatButton performDatabaseMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (performDatabaseMaintenance == null) {
        break missingId;
      }

      id = R.id.send_data_again;
      AppCompatButton sendDataAgain = ViewBindings.findChildViewById(rootView, id);
      if (sendDataAgain == null) {
        break missingId;
      }

      id = R.id.send_db_indicator;
      // The same inference applies here: the view found must be an OperationProgressIndicator, or
      // the assignment throws.
      OperationProgressIndicator sendDbIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sendDbIndicator == null) {
        break missingId;
      }

      id = R.id.send_logs_indicator;
      OperationProgressIndicator sendLogsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sendLogsIndicator == null) {
        break missingId;
      }

      id = R.id.serial_number_item;
      TextViewFormItem serialNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (serialNumberItem == null) {
        break missingId;
      }

      id = R.id.storage_info_item;
      TextViewFormItem storageInfoItem = ViewBindings.findChildViewById(rootView, id);
      if (storageInfoItem == null) {
        break missingId;
      }

      id = R.id.system_info_item;
      TextViewFormItem systemInfoItem = ViewBindings.findChildViewById(rootView, id);
      if (systemInfoItem == null) {
        break missingId;
      }

      id = R.id.validate_device_button;
      AppCompatButton validateDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (validateDeviceButton == null) {
        break missingId;
      }

      // Reached only after all nineteen checks pass. Arguments go in the constructor's order, and
      // the ScrollView cast throws ClassCastException for any other root type.
      return new FragmentServiceDatabaseBinding((ScrollView) rootView, androidVersionItem,
          apiEndpointItem, appVersionItem, companyItem, dateItem, deviceIdItem,
          enableAdvancedDatabaseLoggingButton, importDatabaseButton, ipAddressItem,
          loggedInUserItem, ntepCertItem, performDatabaseMaintenance, sendDataAgain, sendDbIndicator,
          sendLogsIndicator, serialNumberItem, storageInfoItem, systemInfoItem, validateDeviceButton
          );
    }
    // getResourceName turns the int ID into a name of the form package:type/entry, so the message
    // shows which layout child is absent rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers see a missing view at bind time rather than a
    // null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
