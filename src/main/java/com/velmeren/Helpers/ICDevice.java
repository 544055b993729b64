/*
 * Gathers device facts and controls for the app: identifiers (device id, MAC address, serial),
 * names and type labels derived from the app configuration, battery, memory and storage readings,
 * model checks, system bar visibility, keyboard detection, and restart or reboot. setup must run
 * before the rest, because it hands the context to ActivityManagerBase, picks up the optional
 * coordination system service, applies any saved density override, records a new app update, and
 * fills the device id and MAC caches. Identifiers are kept in static fields and also written to
 * Settings, so later calls and later launches return the same value until resetCache clears the
 * device id. The nested ScreenLayout enum stores the self-ordering orientation in Settings as an
 * Android orientation constant.
 */
package com.velmeren.Helpers;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.flytech.core.coordination.CoordinationManager;
import com.google.gson.reflect.TypeToken;
import com.velmeren.R;
import com.velmeren.UI.Modules.Settings.Detail.Options.DatabaseMaintanance.MaintenanceSettings;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.Helpers.NetworkHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.NetworkInterface;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public final class ICDevice extends ActivityManagerBase {
    /**
     * Name passed to getSystemService in setup; when the service is absent or is not a
     * CoordinationManager, sNativeCoordinationManager stays null and the two-boolean
     * showDeviceBars overload does nothing.
     */
    private static final String COORD_MANAGER_SERVICE_NAME = "coord_ctrl";
    public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";
    private static final String DEVICE_MAC_KEY = "DEVICE_MAC_ADDRESS";
    /**
     * Placeholder value that isValidMacAddress rejects, and also the last-resort value
     * getMacAddress returns when no interface yields an address.
     */
    static private final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";
    private static final String DEVICE_NAME_KEY = "DEVICE_NAME_KEY";
    private static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME";
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
    private static final String UPDATE_HISTORY = "UPDATE_HISTORY";

    /**
     * Last flags given to the flag-taking showDeviceBars overload; the single-argument overload
     * reapplies them.
     */
    private static int sCurrentViewVisibility;
    private static String sDeviceId;
    private static String sMacAddress;
    private static CoordinationManager sNativeCoordinationManager;
    /**
     * Tried in order by reboot; the first path that can be executed ends the loop, whatever its
     * exit code.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su",   "/system/xbin/su",  "/system/sbin/su"
    };

    public static final int PERMISSION_REQUEST_DEVICE_ID = 0x67;
    public static final String USER_DID_INTERACT = "USER_DID_INTERACT";
    public static final int INTENT_REQUEST_CODE_APP_RESTART = 0x19F;

    /**
     * Weak keys let views be garbage collected; the value records whether the visibility listener
     * is currently installed, so a repeated request for the same state is skipped.
     */
    private static WeakHashMap<View, Boolean> sSubscribeToUiChangeFlags = new WeakHashMap<>();

    /**
     * Stays 1 until setupDisplayMetrics copies the real density during setup.
     */
    private static float sScreenDensity = 1;

    public static void setup(Context context) {
        ActivityManagerBase.setup(context);

        try {
            // Devices without this service give back no CoordinationManager, which instanceof
            // rejects, and any exception is swallowed so the rest of setup still runs.
            Object coordService = context.getSystemService(COORD_MANAGER_SERVICE_NAME);
            if (coordService instanceof CoordinationManager) {
                sNativeCoordinationManager = (CoordinationManager)coordService;
            }
        }
        catch (Exception ignored) {}

        // The density override goes first so resources used later see the adjusted metrics; the
        // two getters below are called only to fill and persist their caches.
        setupDisplayMetrics(context);

        saveUpdateHistoryIfNeeded();

        getDeviceId();

        getMacAddress();
    }

    private static void setupDisplayMetrics(Context context) {
        // A saved value of 0, or no saved value, means no override. For example, 240 gives a scale
        // of 240 / 160 = 1.5, since 160 dpi is the Android baseline where density equals 1.
        int savedScreenDensityScale = Settings.getInt("SCREEN_DPI", 0);
        if (savedScreenDensityScale > 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                // Real metrics of the default display are the starting point, so pixel sizes stay
                // as they are and only the density fields below are overwritten.
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

                LogManager.log("Original display metrics: %s, dpi: %d", displayMetrics, displayMetrics.densityDpi);

                float scale = savedScreenDensityScale / 160.0f;
                displayMetrics.densityDpi = savedScreenDensityScale;
                displayMetrics.density = scale;
                displayMetrics.scaledDensity = scale;

                // setTo writes into the metrics object held by the app resources, so later dp
                // conversions through these resources use the override.
                context.getResources().getDisplayMetrics().setTo(displayMetrics);
            }
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        LogManager.log("Current display metrics: %s, dpi: %d", metrics, metrics.densityDpi);

        // Read back from resources, so the cache holds the override when one was applied and the
        // system density otherwise.
        sScreenDensity = metrics.density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getApplicationContext().getResources().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return sScreenDensity;
    }

    public static void onPermissionsGranted(int requestCode) {
        // Only the device-id request code matters here; the id is regenerated through
        // getHardwareId, which also saves it to Settings.
        if (requestCode == PERMISSION_REQUEST_DEVICE_ID) {
            sDeviceId = getHardwareId();
        }
    }

    /**
     * @return the device identifier cached in settings, generated from the hardware id when none is stored yet
     */
    public static String getDeviceId() {
        // Lookup order is memory cache, then Settings, then a newly generated id; generating also
        // stores it, so the value survives restarts.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }

        sDeviceId = Settings.getString(DEVICE_ID_KEY, null);
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = getHardwareId();
        }

        return sDeviceId;
    }

    /**
     * @return the Android ID (or a random UUID when it is unavailable) in upper case, saved to settings as the device id
     */
    private static String getHardwareId() {
        String androidId = getAndroidId();
        if (TextUtils.isEmpty(androidId)) {
            // A random UUID is not tied to the hardware, so a new one appears whenever the stored
            // id is removed, as resetCache does.
            androidId = UUID.randomUUID().toString();
        }

        // Upper-cased before saving so stored and returned ids share one format.
        androidId = androidId.toUpperCase();
        Settings.putString(DEVICE_ID_KEY, androidId);
        return androidId;
    }

    /**
     * @return the serial number, falling back to the Android ID and then to the MAC address, in upper case
     */
    @Deprecated
    public static String getOldHardwareId() {
        String serial = null;

        try {
            serial = getSerialNumber();
        } catch (Exception e) {
            LogManager.log("Device > All attempts to obtain device serial number failed", e);
        }

        // Build.UNKNOWN ("unknown") is treated the same as having no serial.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            try {
                serial = getAndroidId();
            }
            catch (Exception e) {
                LogManager.log("Device > Attempt to obtain device hardware id failed", e);
            }
        }

        if (TextUtils.isEmpty(serial)) {
            // getMacAddress never returns null, since it ends with the placeholder address, so the
            // toUpperCase call below always has a value in this branch.
            serial = getMacAddress();
        }

        return serial.toUpperCase();
    }

    /**
     * Reads a series of system properties through reflection on the hidden
     * SystemProperties.get(String), and the first non-empty value wins. Only when all are empty
     * does it fall back to Build.getSerial, which needs READ_PHONE_STATE. Without that permission
     * it asks for it and returns null, and the answer arrives later through onPermissionsGranted.
     */
    public static String getSerialNumber() {
        String serial = null;

        Class<?> c;
        Method get = null;

        try {
            c = Class.forName("android.os.SystemProperties");
            get = c.getMethod("get", String.class);
        } catch (Exception e) {
            c = null;
            LogManager.log(e);
        }

        if (c != null && get != null) {
            try {
                // get is a static method, so the receiver argument passed to invoke is ignored.
                serial = (String) get.invoke(c, "gsm.sn1");
            } catch (Exception e) {
                LogManager.log(e);
            }

            if (TextUtils.isEmpty(serial)) {
                try {
                    serial = (String) get.invoke(c, "ril.serialnumber");
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }

            if (TextUtils.isEmpty(serial)) {
                try {
                    serial = (String) get.invoke(c, "ro.serialno");
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }

            if (TextUtils.isEmpty(serial)) {
                try {
                    serial = (String) get.invoke(c, "sys.serialnumber");
                } catch (Exception e) {
                    LogManager.log(e);
                }
            }
        }

        if (TextUtils.isEmpty(serial)) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {

                // The permission request is asynchronous, so the caller gets null now rather than
                // waiting.
                BroadcastManager.requestPermissions(PERMISSION_REQUEST_DEVICE_ID,
                        new String[]{Manifest.permission.READ_PHONE_STATE});

                return null;
            }

            try {
                serial = Build.getSerial();
            } catch (SecurityException ex) {
                // If Build.getSerial throws a SecurityException despite the check, the Android ID
                // is used instead.
                serial = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
        }

        return serial;
    }

    private static String getAndroidId() {
        return android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress() {
        return NetworkHelper.getIPAddress(true);
    }

    public static String getMacAddress() {
        // Same cache pattern as getDeviceId. The result is always written back to Settings, but a
        // stored placeholder fails validation, so the next call after a restart tries the
        // interfaces again.
        if (isValidMacAddress(sMacAddress)) {
            return sMacAddress;
        }

        sMacAddress = Settings.getString(DEVICE_MAC_KEY, null);
        if (!isValidMacAddress(sMacAddress)) {
            // The wired interface is preferred; wireless is tried only when no valid wired address
            // is found.
            sMacAddress = getMacAddress("eth0");
        }
        if (!isValidMacAddress(sMacAddress)) {
            sMacAddress = getMacAddress("wlan0");
        }
        if (!isValidMacAddress(sMacAddress)) {
            LogManager.log("Could not obtain device's MAC address.");
            sMacAddress = DEFAULT_MAC_ADDRESS;
        }
        Settings.putString(DEVICE_MAC_KEY, sMacAddress);
        return sMacAddress;
    }

    /**
     * Returns the first interface with a hardware address whose name matches, ignoring case; a
     * null name matches any interface. %02X on a byte formats it unsigned, so a byte of -1 becomes
     * "FF" and {0x0A, -1} becomes "0A:FF".
     */
    private static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) continue;
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                // Drops the trailing colon; an empty hardware address yields an empty string,
                // which isValidMacAddress then rejects.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            LogManager.log(ex);
        }
        return null;
    }

    private static boolean isValidMacAddress(String macAddress) {
        return !TextUtils.isEmpty(macAddress) && !macAddress.equals(DEFAULT_MAC_ADDRESS);
    }

    public static String getDebugName() {
        return String.format("%s:%s", getUserDefinedName(true), getDeviceName());
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String model = Build.MODEL.toLowerCase();

        // Avoids repeating the manufacturer. For example, manufacturer "acme" with model "acme x1"
        // gives "ACME X1", while model "x1" gives "ACME:X1". The device id is then appended after
        // "@".
        String deviceName = model.startsWith(manufacturer) ? model.toUpperCase() : (manufacturer + ":" + model).toUpperCase();

        return String.format("%s@%s", deviceName, getDeviceId());
    }

    public static String getDisplayDeviceInfo() {
        return String.format("%s v%s (%s)", getShortDeviceType(), "6.8.1.2", getIpAddress());
    }

    public static String getLogFilePrefix() {
        // Register configurations get an empty prefix; every other configuration uses its short
        // type code.
        return Settings.isRegisterAppConfig() ? "" : getShortDeviceType();
    }

    public static String getDeviceType() {
        // Checks run in a fixed order and the first matching configuration wins, so a
        // configuration matching several checks gets the earliest label.
        if (Settings.isAppConfig("selfCheckout")) {
            return "Self-checkout";
        }
        if (Settings.isCustomerDisplayAppConfig()) {
            return "Customer display";
        }
        if (Settings.isAppConfig("walkin")) {
            return "Walk-in";
        }
        if (Settings.isAppConfig("kitchenDisplay")) {
            return "Kitchen display";
        }
        return "Register";
    }

    public static String getShortDeviceType() {
        if (Settings.isAppConfig("selfCheckout")) {
            return "SC";
        }
        if (Settings.isCustomerDisplayAppConfig()) {
            return "CD";
        }
        if (Settings.isAppConfig("walkin")) {
            return "WI";
        }
        if (Settings.isAppConfig("kitchenDisplay")) {
            return "KD";
        }
        // The short form has one extra register check that the long form in getDeviceType lacks,
        // which maps to "Register" there.
        if (Settings.isSquareRegisterAppConfig()) {
            return "RSQ";
        }
        return "R";
    }

    public static String getUserDefinedName(boolean isShortType) {
        // A stored name, trimmed, takes priority; with no name, or an empty one, the generated
        // system name is used.
        String name = Settings.getString(DEVICE_NAME_KEY, null);

        if(TextUtils.isEmpty(name)) {
            return getSystemName(isShortType).trim();
        }

        return name.trim();
    }

    public static String getSystemName(boolean isShortType) {
        String deviceType = isShortType ? getShortDeviceType() : getDeviceType();
        String ipAddress = ICDevice.getIpAddress();
        if (!TextUtils.isEmpty(ipAddress)) {
            int lastDotIndex = ipAddress.lastIndexOf(".");
            if (lastDotIndex > 0) {
                deviceType += String.format("%s%s", isShortType ? "" : " ", ipAddress.substring(lastDotIndex+1));
            }
        }

        return deviceType;
    }

    public static String getUserDefinedName() {
        return getUserDefinedName(false);
    }

    public static void setUserDefinedName(String deviceName) {
        Settings.putString(DEVICE_NAME_KEY, deviceName);
    }

    public static long getBatteryLevel() {
        // Registering a null receiver for the sticky battery broadcast just returns the last
        // intent. With no intent the result is 0, and with missing extras it is 50. For example,
        // level 45 on scale 50 gives 90.
        Intent batteryIntent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent == null) {
            return 0L;
        }
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if(level == -1 || scale == -1){
            return 50L;
        }

        return (long)(((float)level / (float)scale) * 100.0f);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {
        // If the activity service is unavailable, the returned object keeps its default zero
        // values.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }

        return memoryInfo;
    }

    private static StatFs getFileStorageSpaceInfo() {
        // All storage figures come from the data partition, which holds app-private data.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());

        return stat;
    }

    public static boolean isLowStorage() {
        // The threshold is 5 percent free. For example, 3 GB free of 64 GB is about 4.7 percent,
        // which reports low storage.
        return getFreeStoragePercentage() < 5;
    }

    public static long getAvailableStorage() {
        return getFileStorageSpaceInfo().getAvailableBytes();
    }

    public static long getTotalStorage() {
        return getFileStorageSpaceInfo().getTotalBytes();
    }

    /**
     * Calculates free storage percentage
     */
    private static float getFreeStoragePercentage() {
        return (float)getAvailableStorage() * 100f / (float)getTotalStorage();
    }

    public static int hideNavigationUiFlags() {
        // Each set-flags method has a matching check-flags method that returns the single bit a
        // visibility listener tests to tell whether the bars came back.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }

    public static int hideNavigationUiCheckFlags() {
        return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    }


    public static int fullScreenUiFlags() {
        return hideNavigationUiFlags() | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    public static int fullScreenUiCheckFlags() {
        return View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    public static void showDeviceBars(View view) {
        showDeviceBars(view, sCurrentViewVisibility, true, false, null, null);
    }

    public static void showDeviceBars(View view, int visibilityFlags) {
        showDeviceBars(view, visibilityFlags, true, false, null, null);
    }

    /**
     * Does nothing outside display app configurations. The flags are recorded even when the view
     * is null, and show=false lets a caller change only the listener without applying the flags.
     */
    public static void showDeviceBars(View view, int visibilityFlags, boolean show, boolean useListener, Boolean needListen, Integer checkFlags) {
        if (!Settings.isDisplayAppConfig()) {
            return;
        }

        sCurrentViewVisibility = visibilityFlags;
        if (view != null) {
            if (show) {
                view.setSystemUiVisibility(visibilityFlags);
            }
            if (useListener) {
                setUiVisibilityListener(view, needListen, visibilityFlags, checkFlags);
            }
        }
    }

    private static void setUiVisibilityListener(final View currentView, final Boolean addList, final Integer currentVisibility, final Integer checkFlags) {
        // Skips when any argument is missing or the view already has the requested listener state,
        // so calling this repeatedly does not reinstall listeners.
        if(addList == null || currentVisibility == null || checkFlags == null || sSubscribeToUiChangeFlags.get(currentView) == addList) {
            return;
        }
        if(currentView == null) {
            return;
        }

        final int uiTargetVisibility = currentVisibility.intValue();
        final int uiCheckVisibility = checkFlags.intValue();

        if (addList) {
            // The listener holds the target and check flags captured here, so it restores exactly
            // what was requested when the checked bit is cleared, for example after the user
            // reveals the bars.
            currentView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if((visibility & uiCheckVisibility) == 0) {
                        //There are some changes in visibility state => Show nav bar again
                        currentView.setSystemUiVisibility(uiTargetVisibility);
                    }
                }
            });
        } else {
            currentView.setOnSystemUiVisibilityChangeListener(null);
        }

        sSubscribeToUiChangeFlags.put(currentView, addList);
    }

    public static void showDeviceBars(boolean show, boolean down) {
        // Works only through the coordination system service found in setup; without it the call
        // does nothing. Navigation and status bars are set together.
        if(sNativeCoordinationManager == null) {
            return;
        }

        sNativeCoordinationManager.showNaviBar(show, true);
        sNativeCoordinationManager.showStatusBar(show, true);
    }

    public static Date getLastLoginDate() {
        // A stored value of zero or less means no login was recorded, which returns null;
        // otherwise the result is a java.sql.Date.
        long utcTimeMillis = Settings.getLong(LAST_LOGIN_TIME);
        return utcTimeMillis > 0 ? new Date(utcTimeMillis) : null;
    }

    public static void setLastLoginTime(long lastLoginTime) {
        Settings.putLong(LAST_LOGIN_TIME, lastLoginTime);
    }

    private static long getLastUpdateTime() {
        return Settings.getLong(LAST_UPDATE_TIME);
    }

    public static List<String> getAppUpdateHistory() {
        // Stored as a JSON array of strings and sorted in reverse string order. Missing,
        // unparsable or null-parsed data yields an empty list, so callers never get null.
        String updateHistoryString = Settings.getString(UPDATE_HISTORY);
        List<String> updateHistory = null;
        if (!TextUtils.isEmpty(updateHistoryString)) {
            try {
                Type listType = new TypeToken<ArrayList<String>>(){}.getType();
                updateHistory = JsonParser.fromJson(updateHistoryString, listType);
                if(updateHistory != null) {
                    Collections.sort(updateHistory, Collections.<String>reverseOrder());
                }
            }
            catch (Exception ex) {
                LogManager.log(ex);
            }
        }

        if(updateHistory == null) {
            updateHistory = new ArrayList<>();
        }

        return updateHistory;
    }

    private static void saveUpdateHistoryIfNeeded() {
        // Runs only in production. An entry is added only when the APK update time is newer than
        // the recorded one, so each update is logged once. The time and the list are both saved,
        // with the new "version (build): date" entry first.
        if (!Settings.isProduction()) {
            return;
        }

        long lastUpdateTime = LocalizationManager.getLastApkUpdateDate();
        if (getLastUpdateTime() < lastUpdateTime) {
            Settings.putLong(LAST_UPDATE_TIME, lastUpdateTime);

            List<String> updateHistory = getAppUpdateHistory();
            updateHistory.add(0, String.format("%s (%s): %s",
                    LocalizationManager.getAppVersion(),
                    LocalizationManager.getAppBuild(),
                    SyncableEntity.getSendDateFormatter().format(new java.util.Date(lastUpdateTime))));

            Settings.putString(UPDATE_HISTORY, JsonParser.toJson(updateHistory));
        }
    }

    public static String getSystemBuildDescription() {
        return Build.DISPLAY;
    }

    public static String getSystemInfo() {
        // Build display string, build type and incremental version, joined with slashes.
        return String.format("%s/%s/%s", getSystemBuildDescription(), Build.TYPE, Build.VERSION.INCREMENTAL);
    }

    public static String getStorageInfo() {
        String freeSpace = Formatter.formatFileSize(getApplicationContext(), getAvailableStorage());
        String totalSpace = Formatter.formatFileSize(getApplicationContext(), getTotalStorage());

        // The localized format receives the free percentage as a float, then free and total sizes
        // formatted by Formatter; Locale.US keeps a dot as the decimal separator.
        return String.format(Locale.US, LocalizationManager.getString(R.string.storage_info_details),
                getFreeStoragePercentage(), freeSpace, totalSpace);
    }

    public static String getFirmwareInfo() {
        //Build string e.g. ota-rel-ILS10.0.232-0-99782076 U00A => Firmware = ILS10.0.232-0-99782076 U00A
        String firmwareString = getSystemBuildDescription().toUpperCase();
        String buildIdString = Build.ID.toUpperCase();
        // Keeps the text after the build id when that id appears inside the display string; if
        // nothing is left, the incremental version is used instead.
        if(firmwareString.contains(buildIdString)) {
            String[] parts = firmwareString.split(buildIdString);
            if(parts.length > 1) {
                firmwareString = parts[1].trim();
            }
        }

        if(TextUtils.isEmpty(firmwareString) ) {
            firmwareString = Build.VERSION.INCREMENTAL;
        }

        return firmwareString;
    }

    public static boolean isFranposGen4() {
        return "FRANPOS-GEN4".equalsIgnoreCase(Build.MODEL);
    }

    public static boolean isPaxESeriesTerminal() {
        // Exact, case-sensitive match of Build.MODEL against the list.
        return Arrays.asList("E500", "E600", "E600M", "E700", "E800").contains(Build.MODEL);
    }

    public static boolean isPosTerminal() {
        return isPaxSmartPosTerminal() || isAdyenPosTerminal();
    }

    public static boolean isPaxSmartPosTerminal() {
        return Arrays.asList("A920", "A920Pro", "A930", "Aries8", "A60", "A77", "E500", "E600", "E600M", "E700", "E800")
                .contains(Build.MODEL);
    }

    public static boolean isAdyenPosTerminal() {
        // The model is upper-cased first, so this match ignores the case of the reported model.
        return Arrays.asList("S1F2", "AMS1", "S1F2L", "S1E2L", "SATURN1000", "SATURN1000F2", "SFO1")
                .contains(Build.MODEL.toUpperCase());
    }

    public static boolean isLandiPosDevice() {
        return Arrays.asList("C20PRO")
                .contains(Build.MODEL.toUpperCase());
    }

    public static boolean shouldAlwaysSyncOrdersAfterCompletion() {
        // Two specific models plus every model matched by isAdyenPosTerminal.
        return "A920".equals(Build.MODEL) || "A920Pro".equals(Build.MODEL) || isAdyenPosTerminal();
    }

    public static boolean hasLaserBarcodeReader() {
        return "A920Pro".equals(Build.MODEL);
    }

    public static boolean isTablet() {
        // Read from a boolean resource, so the answer follows whichever resource qualifiers the
        // app defines for it.
        return getApplicationContext().getResources().getBoolean(R.bool.isTablet);
    }

    public static void resetCache() {
        // Only the device id is cleared, in memory and in Settings, so the next getDeviceId
        // generates a new one; the MAC address cache is left as it is.
        sDeviceId = null;
        Settings.removeKey(DEVICE_ID_KEY);
    }

    public static boolean isKeyboardConnected() {
        Configuration config = getApplicationContext().getResources().getConfiguration();
        // Both conditions must hold: the configuration reports a QWERTY keyboard, and at least one
        // physical alphabetic keyboard remains after the reader and scanner filtering.
        return config.keyboard == Configuration.KEYBOARD_QWERTY && !getConnectedKeyboards(true).isEmpty();
    }

    public static void logConnectedKeyboards() {
        // Passes false so every non-virtual keyboard source is logged, including the readers that
        // isKeyboardConnected filters out, together with vendor and product ids for diagnosis.
        LogManager.log("Connected keyboards: %s", ListHelper.join(getConnectedKeyboards(false).values(), "\n\n", new ListHelper.ItemDelegate<InputDevice, Object>() {
            @Override
            public Object getItem(InputDevice item) {
                return String.format("%s  VendorId: %s\n  ProductId: %s", item.toString(),
                        item.getVendorId(), item.getProductId());
            }
        }));
    }

    // USB vendor ids of devices that present themselves as keyboards but are readers or scanners
    private static final List<Integer> KNOWN_HID_VENDORS = Arrays.asList(
            1504,
            1534,
            1861,
            2060,
            2655,
            2765,
            3843,
            4268,
            4292,
            4660
    );

    /**
     * Result is keyed by input device id. With skipHIDDevices false, every non-virtual device
     * reporting a keyboard source is returned.
     */
    private static HashMap<Integer, InputDevice> getConnectedKeyboards(boolean skipHIDDevices) {
        HashMap<Integer, InputDevice> keyboardDevices = new HashMap<>();

        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            if (dev == null) {
                continue;
            }

            String deviceName = dev.getName() != null ? dev.getName() : "";
            deviceName = deviceName.toLowerCase();

            int sources = dev.getSources();

            // Verify that the device is a keyboard source, is not virtual,
            // and has not been added yet
            if (!dev.isVirtual() &&
                    (sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD &&
                    keyboardDevices.get(deviceId) == null) {
                if (!skipHIDDevices) {
                    keyboardDevices.put(deviceId, dev);
                    continue;
                }

                // Here we can exclude builtin keyboards and previously found HID devices
                if ((sources & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN ||
                        (dev.getKeyboardType() != InputDevice.KEYBOARD_TYPE_ALPHABETIC) ||
                        ListHelper.containsKeywordFromList(deviceName, Arrays.asList("virtual", "hid", "scanner", "swiper", "reader", "msr")) ||
                        KNOWN_HID_VENDORS.contains(dev.getVendorId())) {
                    continue;
                }

                keyboardDevices.put(deviceId, dev);
            }
        }

        return keyboardDevices;
    }

    public static boolean isRebootNeeded() {
        // A frequency of 0 days turns the check off. Boot time is now minus elapsedRealtime; for
        // example, with a 7-day frequency and 8 days since boot, the day difference meets the
        // limit and a reboot is needed.
        int rebootFrequencyDays = MaintenanceSettings.getDays(MaintenanceSettings.Type.RebootFrequency);
        if (rebootFrequencyDays == 0) {
            return false;
        }

        java.util.Date kernelUpTimeDate = new java.util.Date(DateUtil.timeInMillis() - SystemClock.elapsedRealtime());
        return Math.abs(DateUtil.dateDifference(kernelUpTimeDate, TimeUnit.DAYS)) >= rebootFrequencyDays;
    }

    public static void scheduleAppLaunchAfterDelay(Context context, int seconds) {
        try {
            LogManager.log("Triggering full restart via :restart process");
        } catch (Exception ignored) {
        }

        // Runs on the UI thread after seconds * 1000 milliseconds. It starts RestartActivity in a
        // new task, which a non-activity context needs, and then ends this process. If starting
        // the activity throws, the error is logged and the process keeps running.
        ThreadsHelper.runOnUiThread(() -> {
            try {
                Intent restartIntent = new Intent(context, RestartActivity.class);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(restartIntent);

                Runtime.getRuntime().exit(0);
            } catch (Exception e) {
                try {
                    LogManager.log(e);
                } catch (Exception ignored2) {}
            }
        }, seconds * 1000);
    }

    public static void reboot(final Callback<Void> callback) {
        // Runs on its own thread because waitFor blocks until the su command finishes.
        // APP_START_ON_BOOT is committed before the attempt and set back to false on each failure
        // path. Error callbacks are posted to the main looper, and a successful reboot calls no
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Handler handler = new Handler(Looper.getMainLooper());

                Settings.commitBool("APP_START_ON_BOOT", true);

                for (int i = 0; i < SU_PATHS.length; ++i) {
                    try {
                        Runtime runtime = Runtime.getRuntime();
                        Process process = runtime.exec(new String[]{SU_PATHS[i], "-c", "reboot now"});
                        if (process.waitFor() == 0) {
                            LogManager.log("Device > Reboot success.");
                        }
                        else {
                            process.destroy();
                            Settings.commitBool("APP_START_ON_BOOT", false);
                            LogManager.log("Device > Reboot failed, device is rooted, but access was denied.");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(new Exception("Device > Reboot failed, device is rooted, but access was denied."));
                                }
                            });
                        }
                        // Breaking after any process that started means a non-zero exit does not
                        // try the remaining paths; only an exec failure moves on to the next path.
                        break;
                    } catch (final Exception e) {
                        LogManager.log(e);
                        // Only when the last path also throws is the failure reported, so earlier
                        // exec errors are only logged.
                        if (i == SU_PATHS.length - 1) {
                            Settings.commitBool("APP_START_ON_BOOT", false);
                            LogManager.log("Device > Reboot failed.");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(e);
                                }
                            });
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Ids are Android Configuration orientation constants, so the stored values match what the
     * system reports; toString returns a localized title for display in lists.
     */
    public enum ScreenLayout {
        Portrait(Configuration.ORIENTATION_PORTRAIT, R.string.app_general_portrait),
        Landscape(Configuration.ORIENTATION_LANDSCAPE, R.string.app_general_landscape);

        private final int id;
        private final int titleResId;

        ScreenLayout(int layoutId, int titleResId) {
            this.id = layoutId;
            this.titleResId = titleResId;
        }

        public String toString() {
            return LocalizationManager.getString(this.titleResId);
        }

        public int getId() {
            return this.id;
        }

        public static ScreenLayout fromId(Integer layoutId) {
            // Null or unknown ids fall back to Landscape, so stale or corrupt stored values still
            // yield a layout.
            if (layoutId == null) {
                return Landscape;
            }

            for (ScreenLayout layout : ScreenLayout.values()) {
                if (layout.getId() == layoutId) {
                    return layout;
                }
            }

            return Landscape;
        }

        public static List<ScreenLayout> getAll() {
            return Arrays.asList(ScreenLayout.values());
        }

        private static final String SELF_ORDERING_SCREEN_LAYOUT_KEY = "SELF_ORDERING_SCREEN_LAYOUT_KEY";

        public static void saveForSelfOrdering(ScreenLayout layout) {
            if (layout == null) {
                layout = Landscape;
            }

            Settings.putInt(SELF_ORDERING_SCREEN_LAYOUT_KEY, layout.getId());
        }

        public static ScreenLayout getForSelfOrdering() {
            // When nothing has been saved yet, the stored value defaults to the Landscape id.
            int orientationId = Settings.getInt(SELF_ORDERING_SCREEN_LAYOUT_KEY, Landscape.getId());
            return fromId(orientationId);
        }

        public static int getDefaultColumnCountForOrientation() {
            // Without a current activity it returns a fixed 4; otherwise it reads the column count
            // from the integer resource for the current self-ordering orientation.
            if (getActivity() == null) {
                return 4;
            }

            return getActivity().getResources().getInteger(isPortraitLayoutForSelfOrdering() ?
                    R.integer.self_ordering_default_columns_portrait :
                    R.integer.self_ordering_default_columns_landscape
            );
        }

        public static boolean isPortraitLayoutForSelfOrdering() {
            // Portrait is honored only on tablets, so other devices report false even if Portrait
            // was saved.
            return isTablet() && getForSelfOrdering() == Portrait;
        }
    }
}
