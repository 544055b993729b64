/*
 * Models a kiosk cash device with its server and client network endpoints and a type code. The
 * current device is chosen by storing an id string in DBConfiguration under CURRENT_KIOSK_DEVICE;
 * getCurrent reads that string back and loads the matching row. DeviceType turns the stored
 * integer into a named kind with a display text, which toString uses.
 */
package com.velmeren.DB.Models;

import android.provider.BaseColumns;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.isskit.DB.SyncableEntity;

import java.util.List;

@Table(name = "DBKioskDevice", id = BaseColumns._ID)
public class DBKioskDevice extends SyncableEntity {
    @Column
    public String name;

    @Column
    public Integer companyId;

    @Column
    public Integer deviceType;

    @Column
    public String serverIp;

    @Column
    public Integer serverPort;

    @Column
    public String clientIp;

    @Column
    public Integer clientPort;

    /**
     * Configuration key holding the selected device's id as text.
     */
    public static final String CURRENT_KIOSK_DEVICE = "KioskDevice.Current";

    public DeviceType getDeviceType() {
        return DeviceType.fromValue(deviceType);
    }

    /**
     * Prints, for example, 'Lobby (Type: Cashless (accept bills only))'.
     */
    @Override
    public String toString() {
        return String.format("%s (Type: %s)", name, getDeviceType().getDescription());
    }

    /**
     * Excludes rows flagged deleted and sorts by name.
     */
    public static List<DBKioskDevice> getAll() {
        return new Select()
                .from(DBKioskDevice.class)
                .where("isDeleted <> 1")
                .orderBy("name")
                .execute();
    }

    /**
     * When nothing is stored, the default '0' is used, so the query looks up id 0. A stored value
     * that is not an integer makes the Integer constructor throw.
     */
    public static DBKioskDevice getCurrent() {
        Integer kioskId = new Integer(DBConfiguration.getValue(CURRENT_KIOSK_DEVICE, "0"));
        return new Select()
                .from(DBKioskDevice.class)
                .where("id = ?", kioskId)
                .executeSingle();
    }

    /**
     * Passing null stores null under the key; otherwise the device's serverId is stored as text.
     */
    public static void setCurrent(DBKioskDevice kioskDevice) {
        String kioskId = kioskDevice == null ? null : kioskDevice.serverId.toString();
        DBConfiguration.setValue(CURRENT_KIOSK_DEVICE, kioskId);
    }

    /**
     * Each constant carries the integer kept in deviceType and a display description.
     */
    public enum DeviceType {
        None(-1, "None (disabled)"),
        Cashfull(0, "Cashfull (accept bills, dispense bills and coins)"),
        Cashless(1, "Cashless (accept bills only)");

        private final int mValue;
        private final String mDescription;

        DeviceType(int value, String description) {
            mValue = value;
            mDescription = description;
        }

        public Integer getValue() {
            return mValue;
        }
        public String getDescription() {
            return mDescription;
        }

        @Override
        public String toString() {
            return getDescription();
        }

        /**
         * Any unknown value falls back to Cashfull, so 5 gives Cashfull rather than None; only -1
         * yields None.
         */
        public static DeviceType fromValue(int value) {
            for (DeviceType v : DeviceType.values()) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return Cashfull;
        }
    }
}
