/*
 * Binds the advanced-settings features layout to typed final fields so callers reach its form
 * items without their own lookups. Either inflate overload inflates the layout and passes its root
 * to bind. bind finds each child by id and throws a NullPointerException naming the first id it
 * cannot find; otherwise it builds the binding. The root must be a ScrollView, and callers reach
 * it both through getRoot and as scrollContainer.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;

public final class FragmentAdvancedSettingsFeaturesBinding implements ViewBinding {
  /**
   * Returned by getRoot; kept private so callers reach the root only through that method or
   * through scrollContainer.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextViewFormItem databaseMaintenanceSettingsItem;

  @NonNull
  public final OptionFormItem defaultProductTaxCategory;

  @NonNull
  public final OptionFormItem defaultServicesTaxCategory;

  @NonNull
  public final SwitchFormItem enableAnrTraceLogsItem;

  @NonNull
  public final SwitchFormItem enableExtendedApiLogsItem;

  @NonNull
  public final SwitchFormItem enablePrinterLogsItem;

  @NonNull
  public final SwitchFormItem enableTipAdjustItem;

  @NonNull
  public final Form form;

  @NonNull
  public final SwitchFormItem parallelSyncFormItem;

  @NonNull
  public final SeekBarFormItem registerLayoutItem;

  /**
   * Not looked up by id: bind fills it with the root view itself, so this field and getRoot return
   * the same ScrollView object.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final SwitchFormItem syncOrdersFormItem;

  /**
   * Private so instances come only from bind, which has already checked every looked-up view
   * against null before passing it in; the constructor only stores the references.
   */
  private FragmentAdvancedSettingsFeaturesBinding(@NonNull ScrollView rootView,
      @NonNull TextViewFormItem databaseMaintenanceSettingsItem,
      @NonNull OptionFormItem defaultProductTaxCategory,
      @NonNull OptionFormItem defaultServicesTaxCategory,
      @NonNull SwitchFormItem enableAnrTraceLogsItem,
      @NonNull SwitchFormItem enableExtendedApiLogsItem,
      @NonNull SwitchFormItem enablePrinterLogsItem, @NonNull SwitchFormItem enableTipAdjustItem,
      @NonNull Form form, @NonNull SwitchFormItem parallelSyncFormItem,
      @NonNull SeekBarFormItem registerLayoutItem, @NonNull ScrollView scrollContainer,
      @NonNull SwitchFormItem syncOrdersFormItem) {
    this.rootView = rootView;
    this.databaseMaintenanceSettingsItem = databaseMaintenanceSettingsItem;
    this.defaultProductTaxCategory = defaultProductTaxCategory;
    this.defaultServicesTaxCategory = defaultServicesTaxCategory;
    this.enableAnrTraceLogsItem = enableAnrTraceLogsItem;
    this.enableExtendedApiLogsItem = enableExtendedApiLogsItem;
    this.enablePrinterLogsItem = enablePrinterLogsItem;
    this.enableTipAdjustItem = enableTipAdjustItem;
    this.form = form;
    this.parallelSyncFormItem = parallelSyncFormItem;
    this.registerLayoutItem = registerLayoutItem;
    this.scrollContainer = scrollContainer;
    this.syncOrdersFormItem = syncOrdersFormItem;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached, so the caller must add getRoot() to a
   * view tree itself.
   */
  @NonNull
  public static FragmentAdvancedSettingsFeaturesBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdvancedSettingsFeaturesBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root rather than
    // parent; a non-null parent still supplies layout params for that root, and attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_advanced_settings_features, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere; rootView must be this layout's root and a
   * ScrollView. findChildViewById searches only the views under rootView, so every id below must
   * belong to a descendant.
   */
  @NonNull
  public static FragmentAdvancedSettingsFeaturesBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // throw. Lookups run in field order, so when several views are absent, only the earliest
    // checked is reported, starting with database_maintenance_settings_item.
    missingId: {
      id = R.id.database_maintenance_settings_item;
      TextViewFormItem databaseMaintenanceSettingsItem = ViewBindings.findChildViewById(rootView, id);
      if (databaseMaintenanceSettingsItem == null) {
        break missingId;
      }

      id = R.id.default_product_tax_category;
      OptionFormItem defaultProductTaxCategory = ViewBindings.findChildViewById(rootView, id);
      if (defaultProductTaxCategory == null) {
        break missingId;
      }

      id = R.id.default_services_tax_category;
      OptionFormItem defaultServicesTaxCategory = ViewBindings.findChildViewById(rootView, id);
      if (defaultServicesTaxCategory == null) {
        break missingId;
      }

      id = R.id.enable_anr_trace_logs_item;
      SwitchFormItem enableAnrTraceLogsItem = ViewBindings.findChildViewById(rootView, id);
      if (enableAnrTraceLogsItem == null) {
        break missingId;
      }

      id = R.id.enable_extended_api_logs_item;
      SwitchFormItem enableExtendedApiLogsItem = ViewBindings.findChildViewById(rootView, id);
      if (enableExtendedApiLogsItem == null) {
        break missingId;
      }

      id = R.id.enable_printer_logs_item;
      SwitchFormItem enablePrinterLogsItem = ViewBindings.findChildViewById(rootView, id);
      if (enablePrinterLogsItem == null) {
        break missingId;
      }

      id = R.id.enable_tip_adjust_item;
      SwitchFormItem enableTipAdjustItem = ViewBindings.findChildViewById(rootView, id);
      if (enableTipAdjustItem == null) {
        break missingId;
      }

      id = R.id.form;
      Form form = ViewBindings.findChildViewById(rootView, id);
      if (form == null) {
        break missingId;
      }

      id = R.id.parallel_sync_form_item;
      SwitchFormItem parallelSyncFormItem = ViewBindings.findChildViewById(rootView, id);
      if (parallelSyncFormItem == null) {
        break missingId;
      }

      id = R.id.register_layout_item;
      SeekBarFormItem registerLayoutItem = ViewBindings.findChildViewById(rootView, id);
      if (registerLayoutItem == null) {
        break missingId;
      }

      // The root itself is cast here rather than looked up. The cast runs before the last lookup,
      // so a root that is not a ScrollView throws ClassCastException here, even when
      // sync_orders_form_item is also missing.
      ScrollView scrollContainer = (ScrollView) rootView;

      id = R.id.sync_orders_form_item;
      SwitchFormItem syncOrdersFormItem = ViewBindings.findChildViewById(rootView, id);
      if (syncOrdersFormItem == null) {
        break missingId;
      }

      return new FragmentAdvancedSettingsFeaturesBinding((ScrollView) rootView,
          databaseMaintenanceSettingsItem, defaultProductTaxCategory, defaultServicesTaxCategory,
          enableAnrTraceLogsItem, enableExtendedApiLogsItem, enablePrinterLogsItem,
          enableTipAdjustItem, form, parallelSyncFormItem, registerLayoutItem, scrollContainer,
          syncOrdersFormItem);
    }
    // getResourceName turns the int id into its full resource name; for example, a missing form
    // view gives a name ending in id/form, which is appended to the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
