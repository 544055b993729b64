/*
 * Builds a snapshot of device, app, session and storage details in plain public fields and writes
 * it to the log. getCurrent fills a new object on each call from ICDevice, Build,
 * LocalizationManager, the user session and the migration report. logDeviceInfo logs that snapshot
 * through toString, then adds a memory line from logMemoryInfo.
 */
package com.velmeren.DB.Models;

import android.app.ActivityManager;
import android.os.Build;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Update.Migration.MigrationReport;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

/**
 * A description of this device: the body of device validation (v1/common/device/validate), also
 * written to the log. Not stored.
 */
public class DBDeviceInfo {
    public String deviceUniqueId;
    public String deviceName;
    public String deviceType;
    public String manufacturer;
    public String model;
    public String osVersion;
    public String systemInfo;
    public String appVersion;
    public String buildNumber;
    public String ipAddress;
    public String macAddress;
    public long batteryLevel;
    public long availableStorage;
    public long totalStorage;
    public Integer companyId;
    public Integer employeeId;
    /** Other info of the device: the migration status under MigrationReport.OTHER_INFO_KEY, once one is reported. */
    public Map<String, Object> otherInfo;

    public static DBDeviceInfo getCurrent() {
        DBDeviceInfo info = new DBDeviceInfo();
        info.deviceUniqueId = ICDevice.getDeviceId();
        info.deviceName = ICDevice.getUserDefinedName();
        info.deviceType = ICDevice.getDeviceType();
        info.manufacturer = Build.MANUFACTURER;
        info.model = Build.MODEL;
        info.osVersion = Build.VERSION.RELEASE;
        info.systemInfo = ICDevice.getSystemInfo();
        info.appVersion = LocalizationManager.getAppVersion();
        // The app build is stored as text, so the snapshot keeps it as a string.
        info.buildNumber = String.valueOf(LocalizationManager.getAppBuild());
        info.ipAddress = ICDevice.getIpAddress();
        info.macAddress = ICDevice.getMacAddress();
        info.batteryLevel = ICDevice.getBatteryLevel();
        info.availableStorage = ICDevice.getAvailableStorage();
        info.totalStorage = ICDevice.getTotalStorage();

        UserSession session = UserSession.getInstance();
        // Without a session, companyId and employeeId stay null and print as "null" in toString.
        if (session != null) {
            info.companyId = session.getCurrentCompanyId();
            info.employeeId = session.getCurrentUserId();
        }
        Map<String, Object> migration = MigrationReport.toOtherInfo();
        // otherInfo stays null until MigrationReport returns a status. The singletonMap holds
        // exactly one entry under OTHER_INFO_KEY and cannot be changed.
        info.otherInfo = migration == null ? null : Collections.singletonMap(MigrationReport.OTHER_INFO_KEY, migration);
        return info;
    }

    public static void logDeviceInfo() {
        LogManager.log("Device info: %s", getCurrent());
        logMemoryInfo();
    }

    public static void logMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = ICDevice.getMemoryInfo();
        Runtime runtime = Runtime.getRuntime();
        // Heap used is totalMemory minus freeMemory. For example, 64 MB total with 16 MB free logs
        // 50331648 bytes. Locale.US keeps the digits ASCII on any device locale.
        LogManager.log(String.format(Locale.US, "Memory: system available %d of %d bytes (low: %b), app heap used %d of %d bytes",
                memoryInfo.availMem, memoryInfo.totalMem, memoryInfo.lowMemory,
                runtime.totalMemory() - runtime.freeMemory(), runtime.maxMemory()));
    }

    @Override
    public String toString() {
        // "%d%%" prints the battery level followed by a literal percent sign, such as "battery
        // 87%". Storage prints as available/total. otherInfo does not appear in this text.
        return String.format(Locale.US, "%s (%s) %s %s, Android %s [%s], app %s (%s), IP %s, MAC %s, battery %d%%, storage %d/%d, company %s, employee %s",
                deviceName, deviceUniqueId, manufacturer, model, osVersion, systemInfo, appVersion, buildNumber,
                ipAddress, macAddress, batteryLevel, availableStorage, totalStorage, companyId, employeeId);
    }
}
