/*
 * Settings page for the customer display server. It shows the device IP and whether the server is
 * running, lets the user start or stop the server, and edits display options that are written
 * straight to storage. invalidateView reads every value back from DBCustomerDisplay and the server
 * singleton. It runs when the view is created and whenever the server's start or stop broadcast
 * arrives. Each option change is saved immediately and followed by notifyClientsSettingsDidChange,
 * so the page has no save step and hides the Done button.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.NumberInputFormItem;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SwitchFormItem;
import com.velmeren.UI.Shared.Forms.TextViewFormItem;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

public class CustomerDisplaySettingsFragment extends BaseDeviceSettingsSubPage {
    private TextViewFormItem mServerIpAddressItem;
    private NumberInputFormItem mLoyaltyDurationItem;
    private OptionFormItem mFontScaleItem;
    private TextViewFormItem mServerStatusItem;
    private Button mControlServerButton;
    private SwitchFormItem mShowPrintReceiptButtonItem;
    private SwitchFormItem mShowLoyaltyPointsBalanceItem;

    /**
     * Both receivers only redraw the page; they are registered and removed through
     * observeBroadcasts.
     */
    private BroadcastReceiver mCustomerDisplayServerDidStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    private BroadcastReceiver mCustomerDisplayServerDidStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    @Override
    protected void observeBroadcasts(boolean register) {
        super.observeBroadcasts(register);

        // These broadcast names must match the ones sent when the server starts and stops;
        // otherwise the status label and button text go stale.
        BroadcastManager.observeBroadcast(register, "CUSTOMER_DISPLAY_SERVER_DID_START", mCustomerDisplayServerDidStartReceiver);
        BroadcastManager.observeBroadcast(register, "CUSTOMER_DISPLAY_SERVER_DID_STOP", mCustomerDisplayServerDidStopReceiver);
    }

    @Override
    protected void invalidateView() {
        boolean serverIsRunning = CustomerDisplayServer.getInstance().isRunning();
        int buttonTextId = serverIsRunning ? R.string.customer_display_stop_server : R.string.customer_display_start_server;
        int statusLabelTextId = serverIsRunning ? R.string.customer_display_server_running : R.string.customer_display_server_stopped;

        mControlServerButton.setText(buttonTextId);
        mServerStatusItem.setValue(LocalizationManager.getString(statusLabelTextId));

        // Storage keeps the duration in milliseconds while the field shows seconds, e.g. 15000
        // stored shows as 15. onFormItemValueChanged multiplies by 1000 on the way back.
        mLoyaltyDurationItem.setValue(DBCustomerDisplay.getLoyaltyDuration() / 1000);

        mFontScaleItem.setValue(ICAppearanceManager.FontScale.fromId(DBCustomerDisplay.getFontScaleId()));

        mShowPrintReceiptButtonItem.setValue(DBCustomerDisplay.getPrintReceiptButtonEnabled());

        mShowLoyaltyPointsBalanceItem.setValue(DBCustomerDisplay.shouldShowLoyaltyPointsBalance());
        // The loyalty balance switch is shown only when the loyalty program is the built-in one.
        mShowLoyaltyPointsBalanceItem.setHidden(!DBLoyaltyProgram.isBuiltIn());

        super.invalidateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_settings, container, false);
        mServerIpAddressItem = view.findViewById(R.id.server_ip_address);
        mControlServerButton = view.findViewById(R.id.control_server_button);
        mServerStatusItem = view.findViewById(R.id.server_status);
        mLoyaltyDurationItem = view.findViewById(R.id.loyalty_duration);
        mFontScaleItem = view.findViewById(R.id.font_scale);
        mShowPrintReceiptButtonItem = view.findViewById(R.id.show_print_receipt_button);
        mShowLoyaltyPointsBalanceItem = view.findViewById(R.id.show_loyalty_points_balance);

        // The IP address is filled once at creation; invalidateView does not refresh it.
        mServerIpAddressItem.setValue(NetworkHelper.getIPAddress(true));
        mControlServerButton.setOnClickListener(onControlServerButtonClickListener);
        mLoyaltyDurationItem.setFragmentManager(getChildFragmentManager());
        mFontScaleItem.setOptionsModels(ICAppearanceManager.FontScale.getAllAvailable());

        // Fills every field from storage before the view is returned. Value changes caused by this
        // are ignored by onFormItemValueChanged while the fragment is not resumed.
        invalidateView();

        return view;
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
    public void onFormItemValueChanged(FormItem item, Object value) {
        // Ignores changes while the page is not resumed, such as values set from code during
        // creation, so they are neither written back nor pushed to clients.
        if (!isResumed()) return;

        super.onFormItemValueChanged(item, value);

        if (item == mLoyaltyDurationItem) {
            // Converts the field's seconds to milliseconds for storage, e.g. 20 becomes 20000.
            // Reading through Number accepts whichever numeric type the field reports.
            Number timeoutObject = (Number)value;
            int timeoutSeconds = timeoutObject.intValue();
            DBCustomerDisplay.setLoyaltyDuration(timeoutSeconds * 1000);
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }

        if (item == mFontScaleItem) {
            ICAppearanceManager.FontScale fontScale = (ICAppearanceManager.FontScale) value;
            DBCustomerDisplay.setFontScaleId(fontScale.getId());
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }

        if (item == mShowPrintReceiptButtonItem) {
            Boolean printReceiptButtonEnabled = (Boolean)value;
            DBCustomerDisplay.setPrintReceiptButtonEnabled(printReceiptButtonEnabled);
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }

        if (item == mShowLoyaltyPointsBalanceItem) {
            Boolean showLoyaltyPointsBalance = (Boolean)value;
            DBCustomerDisplay.setShowLoyaltyPointsBalance(showLoyaltyPointsBalance);
            CustomerDisplayServer.getInstance().notifyClientsSettingsDidChange();
        }
    }

    private View.OnClickListener onControlServerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Stopping also stops the external display and records a manual stop. Starting records
            // a manual start, clears the manual-stop flag and enables the external display. The
            // button text updates later, from the server's start or stop broadcast.
            if (CustomerDisplayServer.getInstance().isRunning()) {
                CustomerDisplayServer.getInstance().stop();
                DeviceManager.stopExternalDisplay(true);
                CustomerDisplayServer.setStoppedManually(true);
            } else {
                CustomerDisplayServer.setStartedManually(true);
                CustomerDisplayServer.setStoppedManually(false);
                CustomerDisplayServer.getInstance().start();
                DeviceManager.setExternalDisplayEnabled(true);
            }
        }
    };
}
