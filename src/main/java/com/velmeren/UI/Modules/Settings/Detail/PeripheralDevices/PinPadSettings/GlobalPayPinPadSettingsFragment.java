/*
 * Edits the Global Pay pin pad's IP address, port, timeout and auto-recovery flag. It reads them
 * from Settings into the form and writes them back after the base save succeeds. Only the Test
 * Connection button depends on what was entered; the other items are always shown.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import android.view.View;

import com.velmeren.Helpers.Settings;

public class GlobalPayPinPadSettingsFragment extends PinPadSettingsFragment {
    @Override
    protected void modelToForm() {
        mIpAddressItem.setValue(Settings.getString("GLOBAL_PAY_PINPAD_IP_ADDRESS_KEY"));
        // Defaults apply only while a key is unset: port 8081, timeout 60, auto-recovery on.
        mPortNumberItem.setValue(Settings.getInt("GLOBAL_PAY_PINPAD_PORT_KEY", 8081));
        mTimeoutNumberItem.setValue(Settings.getInt("GLOBAL_PAY_PINPAD_TIMEOUT_KEY", 60));
        mAutoRecoveryItem.setValue(Settings.getBool("GLOBAL_PAY_AUTO_RECOVERY_KEY", true));
    }

    @Override
    protected void updateItemsVisibility() {
        boolean isIpValid = mIpAddressItem.validateValue();

        mIpAddressItem.setVisible(true);
        mPortNumberItem.setVisible(true);
        mTimeoutNumberItem.setVisible(true);
        mAutoRecoveryItem.setVisible(true);

        mFindBySNButton.setVisibility(View.VISIBLE);

        mTestConnectionButton.setVisibility(View.VISIBLE);
        // Enabled only while the IP field passes its validators, checked once before any
        // visibility changes.
        mTestConnectionButton.setEnabled(isIpValid);

        mSerialNumberItem.getEditText().setEnabled(true);
    }

    @Override
    protected boolean onSave() {
        if (!super.onSave()) {
            return false;
        }

        Settings.putString("GLOBAL_PAY_PINPAD_IP_ADDRESS_KEY", mIpAddressItem.getValue());
        Settings.putInt("GLOBAL_PAY_PINPAD_PORT_KEY", mPortNumberItem.getValue().intValue());
        Settings.putInt("GLOBAL_PAY_PINPAD_TIMEOUT_KEY", mTimeoutNumberItem.getValue().intValue());
        Settings.putBool("GLOBAL_PAY_AUTO_RECOVERY_KEY", mAutoRecoveryItem.getValue());
        return true;
    }
}
