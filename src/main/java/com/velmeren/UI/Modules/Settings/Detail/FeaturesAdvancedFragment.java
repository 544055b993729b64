/*
 * Lets the user edit device-level and company-level advanced options: default product and service
 * tax categories, the register layout value, order sync behaviour and log groups. invalidateView
 * loads every item from DBCompany, DBTaxCategory, Settings and LogHelper while the form listener
 * is detached. It runs when the view is created and whenever a permission, company, order type,
 * tax category or company-switch broadcast arrives. Edits flow back through
 * onFormItemValueChanged, which writes the matching store, then saves the company and broadcasts a
 * company data change.
 */
package com.velmeren.UI.Modules.Settings.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.DB.Models.DBTaxCategory;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.IntentActionsGroup;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.LogHelper;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.DatabaseMaintenanceSettingsDialog;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SeekBarFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;

public class FeaturesAdvancedFragment extends SettingsSubPageFragment {
    private OptionFormItem mDefaultProductTaxCategoryItem;
    private OptionFormItem mDefaultServiceTaxCategoryItem;
    private SeekBarFormItem mRegisterLayoutItem;
    private SwitchFormItem mSyncOrdersImmediatelyItem;
    private SwitchFormItem mParallelSyncItem;
    private SwitchFormItem mEnablePrinterLogsItem;
    private SwitchFormItem mEnableAnrTraceLogsItem;
    private SwitchFormItem mEnableExtendedApiLogsItem;
    private SwitchFormItem mEnableTipAdjustItem;

    /**
     * Skips the refresh while the fragment has no view, since invalidateView works on views bound
     * in onCreateView.
     */
    private final BroadcastReceiver mInvalidateViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getView() != null) {
                invalidateView();
            }
        }
    };

    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        // Gathers the user-permission group, data-change events for companies, order types and tax
        // categories, and the company-switch event, so one receiver handles them all.
        IntentActionsGroup group = new IntentActionsGroup();
        group.addActions(IntentActionsGroup.USER_ACCESS_PERMISSION_CHANGE_GROUP);
        group.addActions(
                SyncableEntity.getDataDidChangeEventName(DBCompany.class),
                SyncableEntity.getDataDidChangeEventName(DBOrderType.class),
                SyncableEntity.getDataDidChangeEventName(DBTaxCategory.class),
                "COMPANY_DID_SWITCH_EVENT");
        BroadcastManager.observeBroadcasts(subscribe, mInvalidateViewReceiver, group.toArray());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advanced_settings_features, container, false);

        mDefaultProductTaxCategoryItem = view.findViewById(R.id.default_product_tax_category);
        mDefaultServiceTaxCategoryItem = view.findViewById(R.id.default_services_tax_category);
        mSyncOrdersImmediatelyItem = view.findViewById(R.id.sync_orders_form_item);
        mParallelSyncItem = view.findViewById(R.id.parallel_sync_form_item);
        mEnablePrinterLogsItem = view.findViewById(R.id.enable_printer_logs_item);
        mEnableAnrTraceLogsItem = view.findViewById(R.id.enable_anr_trace_logs_item);
        mEnableExtendedApiLogsItem = view.findViewById(R.id.enable_extended_api_logs_item);
        mEnableTipAdjustItem = view.findViewById(R.id.enable_tip_adjust_item);
        TextViewFormItem databaseMaintenanceSettingsItem = view.findViewById(R.id.database_maintenance_settings_item);

        mRegisterLayoutItem = view.findViewById(R.id.register_layout_item);
        // The register layout slider runs to 100, with its left and right limits set at 35 and 65.
        mRegisterLayoutItem.setMaxValue(100);
        mRegisterLayoutItem.setLeftLimit(35);
        mRegisterLayoutItem.setRightLimit(65);

        mSyncOrdersImmediatelyItem.setTooltipText(LocalizationManager.getString(R.string.sync_orders_tooltip));
        mParallelSyncItem.setTooltipText(LocalizationManager.getString(R.string.parallel_sync_tooltip));
        mEnablePrinterLogsItem.setTooltipText(LocalizationManager.getString(R.string.description_printer_logging));
        mEnableAnrTraceLogsItem.setTooltipText(LocalizationManager.getString(R.string.description_anr_trace_logging));
        mEnableExtendedApiLogsItem.setTooltipText(LocalizationManager.getString(R.string.description_extended_api_logging));

        // Clicks go through onDataMaintenanceSettings, which checks read-only mode first.
        databaseMaintenanceSettingsItem.setOnClickListener(view1 -> onDataMaintenanceSettings());
        return view;
    }

    private void onDataMaintenanceSettings() {
        // In read-only mode the click is ignored and no dialog opens.
        if (isReadOnly()) {
            return;
        }
        DatabaseMaintenanceSettingsDialog.show(getChildFragmentManager());
    }

    private void updateOptionItemModels() {
        // Both tax-category pickers get the same freshly loaded list, so they always offer the
        // same choices.
        ArrayList<DBTaxCategory> taxCategories = DBTaxCategory.getAllAvailable(true);
        mDefaultProductTaxCategoryItem.setOptionsModels(taxCategories);
        mDefaultServiceTaxCategoryItem.setOptionsModels(taxCategories);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the form once the view exists; later refreshes come from the broadcasts.
        invalidateView();
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    protected int getEditingAccessPermissionId() {
        return 349;
    }

    @Override
    protected int getReadOnlyMessageId() {
        return R.string.features_readonly;
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        DBCompany company = DBCompany.currentCompany();
        Form form = getForm();
        // This returns before the listener is detached, so with no company or form the listener
        // stays as it was.
        if (company == null || form == null) {
            return;
        }
        // The listener is detached while values are set so these programmatic changes do not reach
        // onFormItemValueChanged and save the company; it is reattached at the end.
        form.setListener(null);

        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment != null) {
            // Hides the navigation bar without animation.
            navigationFragment.setNavigationBarHiddenAnimated(true, false);
        }
        // Reloaded on every refresh, so tax categories added or removed since the last refresh are
        // reflected before the current selections are applied.
        updateOptionItemModels();

        mDefaultProductTaxCategoryItem.setValue(DBTaxCategory.getDeviceProductTaxCategory());
        mDefaultServiceTaxCategoryItem.setValue(DBTaxCategory.getDeviceServiceTaxCategory());

        mRegisterLayoutItem.setValue(company.getRegisterLayoutSetting());
        mEnablePrinterLogsItem.setValue(LogHelper.isGroupEnabled(LogHelper.Group.Printer));
        mEnableAnrTraceLogsItem.setValue(LogHelper.isGroupEnabled(LogHelper.Group.AnrTrace));
        mEnableExtendedApiLogsItem.setValue(LogHelper.isGroupEnabled(LogHelper.Group.ExtendedApi));
        // The extended API log switch is shown only outside production.
        mEnableExtendedApiLogsItem.setVisibility(Settings.isProduction() ? View.GONE : View.VISIBLE);

        mSyncOrdersImmediatelyItem.setValue(Settings.getBool("syncOrdersImmediately"));
        // Hidden when the device always syncs orders after completion.
        mSyncOrdersImmediatelyItem.setVisibility(ICDevice.shouldAlwaysSyncOrdersAfterCompletion() ? View.GONE : View.VISIBLE);

        mParallelSyncItem.setValue(Settings.isParallelSyncEnabled());
        // Offered only under the register app configuration.
        mParallelSyncItem.setVisibility(Settings.isRegisterAppConfig() ? View.VISIBLE : View.GONE);

        mEnableTipAdjustItem.setValue(company.isTipAdjustEnabled());
        // The tip adjust value is loaded but the item is always hidden, so it cannot be changed
        // from this page.
        mEnableTipAdjustItem.setHidden(true);

        form.setListener(this);
    }

    @Override
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Changes arriving while the fragment is not resumed are dropped before anything is saved.
        if (!isResumed()) {
            return;
        }

        super.onFormItemValueChanged(item, value);

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        if (item == mDefaultProductTaxCategoryItem || item == mDefaultServiceTaxCategoryItem) {
            // Tax category choices are stored per device through DBTaxCategory, not on the
            // company.
            DBTaxCategory taxCategory = (DBTaxCategory) value;
            if (item == mDefaultProductTaxCategoryItem) {
                DBTaxCategory.setDeviceProductTaxCategory(taxCategory);
            } else {
                DBTaxCategory.setDeviceServiceTaxCategory(taxCategory);
            }
        }
        if (item == mRegisterLayoutItem) {
            // The slider value arrives as a Number and is stored on the company as an int.
            company.setRegisterLayoutSetting(((Number) value).intValue());
        }
        if (item == mSyncOrdersImmediatelyItem) {
            Settings.putBool("syncOrdersImmediately", (Boolean)value);
        }
        if (item == mParallelSyncItem) {
            Settings.putBool("PARALLEL_SYNC_ENABLED", (Boolean)value);
        }
        if (item == mEnablePrinterLogsItem) {
            // Log groups are switched from the item's current value rather than the value
            // argument.
            LogHelper.enableLogGroup(LogHelper.Group.Printer, mEnablePrinterLogsItem.getValue());
        }
        if (item == mEnableAnrTraceLogsItem) {
            LogHelper.enableLogGroup(LogHelper.Group.AnrTrace, mEnableAnrTraceLogsItem.getValue());
        }
        if (item == mEnableExtendedApiLogsItem) {
            LogHelper.enableLogGroup(LogHelper.Group.ExtendedApi, mEnableExtendedApiLogsItem.getValue());
        }
        if (item == mEnableTipAdjustItem) {
            company.setTipAdjustEnabled((Boolean) value);
        }

        // Runs after every change, including device-only and log settings, so each edit marks the
        // company updated, saves it without relations and broadcasts a company data change.
        company.markAsUpdated();
        company.saveWithoutRelations();

        IntentBuilder.dataDidChange(DBCompany.class).broadcast();
    }
}
