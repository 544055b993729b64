/*
 * Keeps one kitchen display row per company in the database, and keeps the rest of the kitchen
 * display configuration as static values in Settings: server port, server IP addresses, per-device
 * server names, feature flags and queue position. currentDisplay finds the enabled, non-deleted
 * row for the session's company, or creates and saves one, so it never returns null. isActive
 * combines that row with the KitchenDisplayServer singleton's state and with saved devices. Two
 * nested enums turn stored queue ids and bump-bar key codes into values.
 */
package com.velmeren.DB.Models;

import android.view.KeyEvent;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.velmeren.Helpers.Settings;
import com.velmeren.Helpers.Sockets.Protocol.JSON.KitchenDisplay.KitchenDisplayServer;
import com.velmeren.R;
import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.HashSet;
import java.util.Set;

@Table(name = "DBKitchenDisplay", id = "_id")
public class DBKitchenDisplay extends SyncableEntity {

    /**
     * Placeholder returned by getServerName when no name is stored for a device; setServerName
     * refuses to store it.
     */
    public static final String SERVER_DEFAULT_NAME = "Unknown register";

    private static final String BUNDLE_NAME_KEY = "BUNDLE_NAME_KEY";
    private static final String ITEM_GROUPING_KEY = "ITEM_GROUPING_KEY";
    private static final String LIVE_UPDATES_KEY = "LIVE_UPDATES_KEY";
    private static final String PERFORMANCE_TRACKING_REPORTS_KEY = "PERFORMANCE_TRACKING_REPORTS_KEY";
    private static final String QUEUE_POSITION_KEY = "QUEUE_POSITION_KEY";

    private static final String SERVER_NAME_KEY = "SERVER_NAME_KEY";
    private static final String SERVER_IP_ADDRESS_KEY = "KITCHEN_DISPLAY_SETTINGS_SERVER_IP_ADDRESS_KEY";

    private static final String SERVER_PORT_KEY = "KITCHEN_DISPLAY_SERVER_PORT_KEY";
    private static final int SERVER_DEFAULT_PORT = 46000;

    /**
     * Rows with this false are skipped by currentDisplay's query, which then creates a fresh
     * enabled row.
     */
    @Column
    public boolean isEnabled = true;

    @Column
    public String backgroundImageUrl;

    @Column
    public Integer companyId = UserSession.getInstance().getCurrentCompanyId();

    public static DBKitchenDisplay currentDisplay() {
        int companyId = UserSession.getInstance().getCurrentCompanyId();
        DBKitchenDisplay currentDisplay = new Select()
                .from(DBKitchenDisplay.class)
                .where("isEnabled = 1")
                .and("isDeleted = 0")
                .and("companyId == ?", companyId)
                .executeSingle();
        // Persisting the new default row lets later calls find it through the query instead of
        // creating another each time.
        if(currentDisplay == null) {
            currentDisplay = new DBKitchenDisplay();
            currentDisplay.saveWithoutRelations();
        }
        return currentDisplay;
    }

    public static int getServerPort() {
        return Settings.getInt(SERVER_PORT_KEY, SERVER_DEFAULT_PORT);
    }

    public static Set<String> getServerIPAddresses() {
        return Settings.getStringSet(SERVER_IP_ADDRESS_KEY, new HashSet<String>());
    }

    public static void setServerIPAddresses(Set<String> addresses) {
        Settings.commitStringSet(SERVER_IP_ADDRESS_KEY, addresses);
    }

    public static String getServerName(String deviceId) {
        // Each device has its own key, "SERVER_NAME_KEY_" followed by the device id.
        String serverName = Settings.getString(SERVER_NAME_KEY + "_" + deviceId);
        if (serverName == null) {
            serverName = SERVER_DEFAULT_NAME;
        }
        // Only the text before the first underscore is returned, so a stored "Grill_2" comes back
        // as "Grill". The default name has no underscore and comes back whole.
        return serverName.split("_")[0];
    }

    public static void setServerName(String deviceId, String serverName) {
        // Passing the placeholder leaves any name already stored for the device untouched.
        if (serverName.equals(SERVER_DEFAULT_NAME)) {
            return;
        }
        Settings.commitString(SERVER_NAME_KEY + "_" + deviceId, serverName);
    }

    public static boolean isItemGroupingEnabled() {
        return Settings.getBool(ITEM_GROUPING_KEY, true);
    }

    public static void setItemGroupingEnabled(boolean flag) {
        Settings.putBool(ITEM_GROUPING_KEY, flag);
    }

    public static boolean isLiveStreamingEnabled() {
        return Settings.getBool(LIVE_UPDATES_KEY, false);
    }

    public static void setLiveStreamingEnabled(boolean flag) {
        Settings.putBool(LIVE_UPDATES_KEY, flag);
    }

    public static boolean isBundleNameEnabled() {
        return Settings.getBool(BUNDLE_NAME_KEY, false);
    }

    public static void setBundleNameEnabled(boolean flag) {
        Settings.putBool(BUNDLE_NAME_KEY, flag);
    }

    public static boolean isPerformanceTrackingReportsEnabled() {
        return Settings.getBool(PERFORMANCE_TRACKING_REPORTS_KEY, false);
    }

    public static void setPerformanceTrackingReportsEnabled(boolean flag) {
        Settings.putBool(PERFORMANCE_TRACKING_REPORTS_KEY, flag);
    }

    public static DisplayQueue getDisplayQueue() {
        // A missing value reads as 0, and withId maps 0, or any unknown id, to TopQueue.
        return DisplayQueue.withId(Settings.getInt(QUEUE_POSITION_KEY, 0));
    }

    public static void setDisplayQueue(DisplayQueue position) {
        Settings.putInt(QUEUE_POSITION_KEY, position.id);
    }

    public static boolean isActive() {
        DBKitchenDisplay currentDisplay = currentDisplay();
        KitchenDisplayServer server = KitchenDisplayServer.getInstance();
        // True only when the display row is enabled, the server is running, and at least one
        // device is connected now or saved devices exist.
        return currentDisplay != null && currentDisplay.isEnabled && server.isRunning()
                && (!server.getConnectedDevices().isEmpty() || DBKitchenDisplayDevice.hasSavedDevices());
    }

    public enum DisplayQueue {
        TopQueue(0, R.string.kitchen_device_layout_top_queue),
        BottomQueue(1, R.string.kitchen_device_layout_bottom_queue);

        private final int id;
        private int description;

        DisplayQueue(int id, int description) {
            this.id = id;
            this.description = description;
        }

        /**
         * Linear search over the constants; ids other than 0 and 1 fall back to TopQueue rather
         * than failing.
         */
        private static DisplayQueue withId(int id) {
            for (DisplayQueue position : values()) {
                if (position.id == id) {
                    return position;
                }
            }
            return TopQueue;
        }

        @Override
        public String toString() {
            // Returns the localized label from the string resource instead of the constant's name.
            return LocalizationManager.getString(this.description);
        }
    }

    public enum BumpBarCommand {
        Unknown(0, '?'),
        /**
         * Bump and Recall take their key codes from Settings.isProduction(), read once when the
         * enum class is first initialized.
         */
        Bump(Settings.isProduction() ? 113 : 19, 'u'),
        Recall(Settings.isProduction() ? 156 : 67, '-'),
        Scroll(20, 'd'),
        Mode(21, 'l'),
        Home(22, 'r'),
        Summary(62, ' '),
        Zero(7, '0'),
        One(8, '1'),
        Two(9, '2'),
        Three(10, '3'),
        Four(11, '4'),
        Five(12, '5'),
        Six(13, '6'),
        Seven(14, '7'),
        Eight(15, '8'),
        Nine(16, '9'),
        Enter(66, '\n');

        private int commandKeyCode;
        private char commandSymbol;

        public int getCommandKeyCode() {
            return commandKeyCode;
        }

        public char getCommandSymbol() {
            return commandSymbol;
        }

        BumpBarCommand(int keyCode, char commandSymbol) {
            this.commandKeyCode = keyCode;
            this.commandSymbol = commandSymbol;
        }

        /**
         * Depends on the digit commands holding the codes 7 through 16 (Zero is 7, Nine is 16);
         * any new command given a code in that range would also count as numeric.
         */
        public boolean isNumeric() {
            return (this.commandKeyCode >= 7 && this.commandKeyCode <= 16);
        }

        /**
         * Returns the first constant whose code matches. 0 maps straight to Unknown, and unmatched
         * codes also give Unknown, so the result is never null.
         */
        public static BumpBarCommand fromCode(int keyCode) {
            if (keyCode == 0) {
                return Unknown;
            }
            for (BumpBarCommand bumpBarKey : BumpBarCommand.values()) {
                if (bumpBarKey.getCommandKeyCode() == keyCode) {
                    return bumpBarKey;
                }
            }
            return Unknown;
        }

        public static BumpBarCommand fromKeyEvent(KeyEvent event) {
            // Same lookup as fromCode but on the event's key code. KEYCODE_UNKNOWN gives Unknown,
            // and, for example, an event with KEYCODE_ENTER (66) gives Enter.
            if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
                return Unknown;
            }
            for (BumpBarCommand bumpBarKey : BumpBarCommand.values()) {
                if (bumpBarKey.getCommandKeyCode() == event.getKeyCode()) {
                    return bumpBarKey;
                }
            }
            return Unknown;
        }
    }


}
