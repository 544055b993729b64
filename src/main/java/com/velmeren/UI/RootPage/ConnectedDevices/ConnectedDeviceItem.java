/*
 * Wraps one row of the connected-devices list around one of three sources: a kitchen display
 * record, a customer display record, or a bare local sync name and IP. Each constructor fills only
 * its own source fields. The is...Device checks test those fields for null, in the order kitchen,
 * customer, local sync. getDeviceType, getDeviceAddress and getDeviceName follow that same order
 * and fall back to a localized unknown label when no source field is set.
 */
package com.velmeren.UI.RootPage.ConnectedDevices;

import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBKitchenDisplayDevice;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class ConnectedDeviceItem {
    private DBKitchenDisplayDevice kitchenDisplayDevice;

    private DBCustomerDisplay customerDisplay;

    private String deviceName;

    private String deviceIP;

    /**
     * The only field set by all three constructors, and it is final, so a change in connection
     * state needs a new item.
     */
    private final boolean isConnected;

    public ConnectedDeviceItem(DBKitchenDisplayDevice kitchenDisplayDevice, boolean isConnected) {
        this.kitchenDisplayDevice = kitchenDisplayDevice;
        this.isConnected = isConnected;
    }

    public ConnectedDeviceItem(DBCustomerDisplay customerDisplay, boolean isConnected) {
        this.customerDisplay = customerDisplay;
        this.isConnected = isConnected;
    }

    public ConnectedDeviceItem(String deviceName, String deviceIP, boolean isConnected) {
        this.deviceName = deviceName;
        this.deviceIP = deviceIP;
        this.isConnected = isConnected;
    }

    public boolean isKitchenDisplay() {
        return kitchenDisplayDevice != null;
    }

    public boolean isCustomerDisplay() {
        return customerDisplay != null;
    }

    /**
     * True only when a non-null name was passed; an IP alone does not make the item a local sync
     * device.
     */
    public boolean isLocalSyncDevice() {
        return deviceName != null;
    }

    public DBKitchenDisplayDevice getKitchenDisplayDevice() {
        return kitchenDisplayDevice;
    }

    public DBCustomerDisplay getCustomerDisplay() {
        return customerDisplay;
    }

    public boolean isConnected() {
        return isConnected;
    }

    /**
     * When no name was given, this returns the generic local sync label rather than null.
     */
    public String getLocalSyncDeviceName() {
        return deviceName == null ? getLocalSyncDeviceString() : deviceName;
    }

    private String getKitchenDisplayDeviceString() {
        return LocalizationManager.getString(R.string.kitchen_display);
    }

    private String getCustomerDisplayString() {
        return LocalizationManager.getString(R.string.customer_display);
    }

    public String getLocalSyncDeviceString() {
        return LocalizationManager.getString(R.string.local_sync_device);
    }

    private String getUnknownName() {
        return LocalizationManager.getString(R.string.app_general_unknown);
    }

    public String getDeviceType() {
        if (isKitchenDisplay()) {
            return getKitchenDisplayDeviceString();
        } else if (isCustomerDisplay()) {
            return getCustomerDisplayString();
        } else if (isLocalSyncDevice()) {
            return getLocalSyncDeviceString();
        } else {
            return getUnknownName();
        }
    }

    /**
     * Customer displays have no address here and show an empty string. A kitchen display or local
     * sync device with a null IP shows the unknown label instead.
     */
    public String getDeviceAddress() {
        if (isKitchenDisplay()) {
            return kitchenDisplayDevice.ipAddress != null ? kitchenDisplayDevice.ipAddress : getUnknownName();
        } else if (isCustomerDisplay()) {
            return "";
        } else if (isLocalSyncDevice()) {
            return deviceIP == null ? getUnknownName() : deviceIP;
        } else {
            return getUnknownName();
        }
    }

    public String getDeviceName() {
        if (isKitchenDisplay()) {
            return kitchenDisplayDevice.getName();
        } else if (isCustomerDisplay()) {
            return getCustomerDisplayString();
        } else if (isLocalSyncDevice()) {
            return deviceName;
        } else {
            return getUnknownName();
        }
    }
}
