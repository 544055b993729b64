/*
 * Persists paired hardware such as pin pads and printers, keyed by device uid and device type.
 * saveDevice upserts a row found through getDeviceWithId and marks it active, and unregister sets
 * the same row inactive. getSavedPrinters lists active printers whose uid contains this terminal's
 * device id and whose brand supports restore. Both writes stamp modifiedDate and call
 * markAsUpdated before saving.
 */
package com.velmeren.DB.Models;

import android.text.TextUtils;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Devices.DeviceType;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;

import java.sql.Date;
import java.util.List;

@Table(name = "DBPinPadDevice", id = "_id")
public class DBPinPadDevice extends SyncableEntity {

    @Column
    public String deviceIpAddress;

    @Column
    public Integer devicePortNumber;

    @Column
    public String deviceName;

    @Column
    public String deviceUId;

    @Column
    public String deviceProperties;

    @Column
    public Integer brandType;

    @Column
    public Date modifiedDate;

    /**
     * Holds the DeviceType ordinal written by setDeviceType, so reordering DeviceType constants
     * changes what stored rows mean.
     */
    @Column
    public Integer deviceType = 0;

    public DeviceType getDeviceType() {
        return DeviceType.fromInteger(deviceType);
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType.ordinal();
    }

    @Column
    public boolean isActive = false;

    /**
     * Set from the session's current company each time an instance is constructed.
     */
    @Column
    public Integer companyId = UserSession.getInstance().getCurrentCompanyId();

    public static void unregister(String deviceUId, DeviceType deviceType) {
        DBPinPadDevice device = getDeviceWithId(deviceUId, deviceType);
        if (device == null) {
            return;
        }

        // The row is kept rather than deleted; clearing isActive is what removes it from
        // getSavedPrinters.
        device.isActive = false;
        device.modifiedDate = DateUtil.sqlNow();
        device.markAsUpdated();
        device.saveWithRelations();
    }

    public static DBPinPadDevice getDeviceWithId(String deviceUId, DeviceType deviceType) {
        if (TextUtils.isEmpty(deviceUId)) {
            return null;
        }

        // When duplicates exist, the row with the highest id is returned.
        return new Select()
                .from(DBPinPadDevice.class)
                .where("isDeleted == 0")
                .and("deviceUId == ?", deviceUId)
                .and("deviceType == ?", deviceType.ordinal())
                .orderBy("id DESC")
                .executeSingle();
    }

    public static List<DBPinPadDevice> getSavedPrinters() {
        String deviceId = ICDevice.getDeviceId();
        // The brandType IN list is built as SQL text from the restore-supported printer types, and
        // the uid test is a substring LIKE on this terminal's id.
        return new Select()
                .from(DBPinPadDevice.class)
                .where("isDeleted == 0")
                .and("isActive == 1")
                .and("deviceType == ?", DeviceType.Printer.ordinal())
                .and(String.format("brandType IN (%s)", ListHelper.join(Printer.Type.getRestoreSupported())))
                .and("deviceUId LIKE ?", "%" + deviceId + "%")
                .orderBy("id DESC")
                .execute();
    }

    public static void saveDevice(DeviceType deviceType,
                                  String deviceId,
                                  String deviceName,
                                  String deviceIp,
                                  Integer port,
                                  String deviceProperties,
                                  Integer brandType) {
        // Calls without a name or an id are ignored without an error.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Reuses the newest row for this uid and type, so repeated saves update one row rather
        // than adding another; a null port is stored as 0.
        DBPinPadDevice device = getDeviceWithId(deviceId, deviceType);
        if (device == null) {
            device = new DBPinPadDevice();
        }

        device.setDeviceType(deviceType);
        device.deviceUId = deviceId;
        device.deviceIpAddress = deviceIp;
        device.devicePortNumber = port != null ? port : 0;
        device.deviceName = deviceName;
        device.deviceProperties = deviceProperties;
        device.modifiedDate = DateUtil.sqlNow();
        device.brandType = brandType;
        device.isActive = true;
        device.markAsUpdated();
        device.saveWithRelations();
    }
}
