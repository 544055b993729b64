/*
 * Settings page for switching the scale on or off and, while it is on, choosing the scale vendor,
 * the weight decimal precision and whether weight confirmation is skipped. invalidateView copies
 * the current company flag and stored settings into the form items. onFormItemValueChanged writes
 * each edit back, saves the company and broadcasts a company data change. This page observes that
 * same broadcast, so each edit is followed by a refresh that shows or hides the dependent items. A
 * vendor change takes effect only after the user confirms an app restart.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Forms.Form;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.ArrayList;
import java.util.Arrays;

public class ScaleSettingsFragment extends BaseDeviceSettingsSubPage {

    private SwitchFormItem mEnableScaleItem;
    private SwitchFormItem mSkipWeightConfirmationItem;
    private OptionFormItem mWeightFormatPrecisionItem;
    private OptionFormItem mScaleVendorItem;

    @Override
    protected void observeBroadcasts(boolean observe) {
        super.observeBroadcasts(observe);

        BroadcastManager.observeBroadcasts(observe,
                mInvalidateViewReceiver,
                SyncableEntity.getDataDidChangeEventName(DBCompany.class)
        );
    }

    /**
     * Refreshes the form on every company data change, including the ones this page broadcasts
     * after its own edits; it does nothing once the view is gone.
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
    protected void invalidateView() {
        // Only a live, resumed view is refreshed; broadcasts that arrive while paused are dropped.
        if (getView() == null || !isResumed()) {
            return;
        }

        DBCompany company = DBCompany.currentCompany();
        Form form = getForm();

        if (company == null || form == null) {
            return;
        }

        boolean isScaleEnabled = company.isScaleEnabled();

        // The listener is detached while values are pushed into the items, so these programmatic
        // sets do not reach onFormItemValueChanged and save the company or open the restart
        // dialog; it is attached again at the end.
        form.setListener(null);
        mWeightFormatPrecisionItem.setOptionsModels(new ArrayList<>(Arrays.asList(Settings.ScaleDecimalFormatter.values())));
        mScaleVendorItem.setOptionsModels(Scale.VendorType.getAllAvailable());
        mEnableScaleItem.setValue(isScaleEnabled);
        mScaleVendorItem.setValue(Scale.getVendorType());
        mWeightFormatPrecisionItem.setValue(Settings.getScaleDecimalFormatter());
        mSkipWeightConfirmationItem.setValue(Settings.getBool("SKIP_WEIGHT_CONFIRMATION"));
        // The three dependent items are visible only while the scale is enabled; flipping the
        // switch updates this through the refresh that the data-change broadcast triggers.
        mScaleVendorItem.setHidden(!isScaleEnabled);
        mWeightFormatPrecisionItem.setHidden(!isScaleEnabled);
        mSkipWeightConfirmationItem.setHidden(!isScaleEnabled);
        form.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scale_settings, container, false);

        mEnableScaleItem = v.findViewById(R.id.scale_item);
        mScaleVendorItem = v.findViewById(R.id.scale_vendor_item);
        mSkipWeightConfirmationItem = v.findViewById(R.id.skip_weight_confirmation);
        mWeightFormatPrecisionItem = v.findViewById(R.id.weight_format_precision);

        mEnableScaleItem.setTooltipText(LocalizationManager.getString(R.string.features_scale_tooltip));
        mSkipWeightConfirmationItem.setTooltipText(LocalizationManager.getString(R.string.skip_weight_confirmation_tooltip));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }


    @Override
    public boolean isDoneButtonVisible() {
        return false;
    }

    @Override
    protected boolean shouldSetFocusOnForm() {
        return false;
    }

    @Override
    public void onFormItemValueChanged(final FormItem item, Object value) {
        if (!isResumed()) {
            return;
        }

        super.onFormItemValueChanged(item, value);

        DBCompany company = DBCompany.currentCompany();
        if (company == null) {
            return;
        }

        // The enabled flag lives on the company; DeviceManager.restartServicesIfNeeded is then
        // called so running device services can follow the new value.
        if (item == mEnableScaleItem) {
            company.setScaleEnabled((Boolean) value);
            DeviceManager.restartServicesIfNeeded();
        }

        if (item == mScaleVendorItem) {
            Scale.VendorType vendorType = (Scale.VendorType) value;
            // Picking the vendor already in use, or a null value, shows no dialog. The new vendor
            // is stored only when the user confirms, followed by an app restart request. On cancel
            // nothing is stored, and the refresh that follows the broadcast below puts the stored
            // vendor back into the item.
            boolean needConfirmation = vendorType != null && Scale.getVendorType() != vendorType;
            if (needConfirmation) {
                ICAlertDialog.confirm(
                        R.string.app_general_please_confirm,
                        R.string.cc_restart_required,
                        R.string.restart,
                        R.string.app_general_cancel,
                        (dialog, which) -> {
                            Scale.setVendorType(vendorType);
                            BroadcastManager.sendBroadcast(new Intent("APP_RESTART_REQUEST"));
                        },
                        null
                );
            }
        }

        if (item == mSkipWeightConfirmationItem) {
            // Skip-confirmation and precision are kept in Settings rather than on the company; the
            // precision is stored as the formatter's id.
            Settings.putBool("SKIP_WEIGHT_CONFIRMATION", (Boolean) value);
        }

        if (item == mWeightFormatPrecisionItem) {
            Settings.putInt("SCALE_DECIMAL_FORMAT", ((Settings.ScaleDecimalFormatter) value).getId());
        }

        // This runs after every handled item, even one stored only in Settings or a cancelled
        // vendor prompt; the broadcast is what refreshes this page.
        company.markAsUpdated();
        company.saveWithoutRelations();
        IntentBuilder.dataDidChange(DBCompany.class).broadcast();
    }
}
