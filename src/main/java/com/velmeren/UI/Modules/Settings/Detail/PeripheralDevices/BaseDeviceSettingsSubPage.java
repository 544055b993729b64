/*
 * Gives peripheral-device settings pages their shared behavior. It overrides the
 * editing-permission id and the read-only message id. It also turns the device's own IP address
 * into a masked placeholder and reports the current company's credit-card provider type.
 */
package com.velmeren.UI.Modules.Settings.Detail.PeripheralDevices;

import android.text.TextUtils;

import com.velmeren.DB.Models.DBCompany;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.SettingsSubPageFragment;
import com.velmeren.isskit.Helpers.NetworkHelper;

public class BaseDeviceSettingsSubPage extends SettingsSubPageFragment {
    @Override
    protected int getEditingAccessPermissionId() {
        return 332;
    }

    @Override
    protected int getReadOnlyMessageId() {
        return R.string.check_access_device_management;
    }

    protected String getIpAddressPlaceholder() {
        String ipAddress = NetworkHelper.getIPAddress(true);
        if (!TextUtils.isEmpty(ipAddress)) {
            String[] ipComponents = ipAddress.split("\\.");
            if (ipComponents.length > 3) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder
                        .append(ipComponents[0]).append(".")
                        .append(ipComponents[1]).append(".")
                        .append(ipComponents[2]).append(".")
                        .append("x");
                ipAddress = stringBuilder.toString();
            }
        }
        return ipAddress;
    }

    protected DBCompany.MerchantType getMerchantType() {
        DBCompany company = DBCompany.currentCompany();
        // Returns Unknown when there is no current company instead of dereferencing null.
        return company != null ? company.getCreditCardProvider() : DBCompany.MerchantType.Unknown;
    }
}
