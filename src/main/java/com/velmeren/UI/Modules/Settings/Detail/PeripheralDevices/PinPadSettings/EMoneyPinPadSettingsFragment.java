/*
 * Edits the e-money pin pad terminal id, stored on the current company, and the pin pad timeout,
 * stored in Settings under the same key the PAX fragment uses. Both items are always visible.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices.PinPadSettings;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.Helpers.Settings;

public class EMoneyPinPadSettingsFragment extends PinPadSettingsFragment {

    @Override
    protected void modelToForm() {
        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            mTerminalIdItem.setValue(company.getEMoneyTerminalId());
        }

        mTimeoutNumberItem.setValue(Settings.getInt("PAX_PINPAD_TIMEOUT_KEY", 60));
    }

    @Override
    protected void updateItemsVisibility() {
        mTerminalIdItem.setVisible(true);
        mTimeoutNumberItem.setVisible(true);
    }

    @Override
    protected boolean onSave() {
        if (!super.onSave()) {
            return false;
        }

        DBCompany company = DBCompany.currentCompany();
        if (company != null) {
            // With no current company the terminal id is neither loaded nor saved, but the timeout
            // still is.
            company.setEMoneyTerminalId(mTerminalIdItem.getValue());
        }

        Settings.putInt("PAX_PINPAD_TIMEOUT_KEY", mTimeoutNumberItem.getValue().intValue());
        return true;
    }
}
