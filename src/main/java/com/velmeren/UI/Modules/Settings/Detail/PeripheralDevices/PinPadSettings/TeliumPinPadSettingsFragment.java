/*
 * Stores a network PIN pad's IP address, port and timeout in Settings. It loads them with defaults
 * of port 9999 and timeout 30, shows only those fields, and enables testing only for a valid IP.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import android.view.View;

import com.velmeren.Helpers.Settings;

public class TeliumPinPadSettingsFragment extends PinPadSettingsFragment {
    @Override
    protected void modelToForm() {
        mIpAddressItem.setValue(Settings.getString("TELIUM_PINPAD_IP_ADDRESS_KEY"));
        mPortNumberItem.setValue(Settings.getInt("TELIUM_PINPAD_PORT_KEY", 9999));
        mTimeoutNumberItem.setValue(Settings.getInt("TELIUM_PINPAD_TIMEOUT_KEY", 30));
    }

    @Override
    protected void updateItemsVisibility() {
        boolean ipAddressIsValid = mIpAddressItem.validateValue();
        mIpAddressItem.setVisible(true);
        mPortNumberItem.setVisible(true);
        mTimeoutNumberItem.setVisible(true);

        mFindBySNButton.setVisibility(View.VISIBLE);
        mTestConnectionButton.setVisibility(View.VISIBLE);
        // Runs after setState has enabled the test button, so an invalid IP turns it back off.
        mTestConnectionButton.setEnabled(ipAddressIsValid);
        mSerialNumberItem.getEditText().setEnabled(true);
    }

    @Override
    protected boolean onSave() {
        if (!super.onSave()) {
            return false;
        }

        // Reached only after the base check has validated every item and the merchant type.
        Settings.putString("TELIUM_PINPAD_IP_ADDRESS_KEY", mIpAddressItem.getValue());
        Settings.putInt("TELIUM_PINPAD_PORT_KEY", mPortNumberItem.getValue().intValue());
        Settings.putInt("TELIUM_PINPAD_TIMEOUT_KEY", mTimeoutNumberItem.getValue().intValue());
        return true;
    }
}
