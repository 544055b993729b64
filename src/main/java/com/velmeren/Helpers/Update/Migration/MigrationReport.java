package com.velmeren.Helpers.Update.Migration;

import com.velmeren.Helpers.Settings;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the migration status for the other info of the next device info
 * sync.
 */
public final class MigrationReport {

    /**
     * Key of this block within the other info sent with the device info sync.
     */
    public static final String OTHER_INFO_KEY = "franpos10Migration";

    private static final String STATUS_KEY = "MIGRATION_REPORT_STATUS";
    private static final String BLOCKER_KEY = "MIGRATION_REPORT_BLOCKER";
    private static final String SCHEDULED_FOR_KEY = "MIGRATION_REPORT_SCHEDULED_FOR";
    private static final String LAST_ERROR_KEY = "MIGRATION_REPORT_LAST_ERROR";
    private static final String INSTALL_METHOD_KEY = "MIGRATION_REPORT_INSTALL_METHOD";
    private static final String UPDATED_AT_KEY = "MIGRATION_REPORT_UPDATED_AT";

    private MigrationReport() {
    }

    /**
     * Saves the details of the last step together with the current time.
     */
    public static void save(MigrationStatus.Status status,
                            MigrationStatus.Blocker blocker,
                            String scheduledFor,
                            String lastError,
                            String installMethod) {
        // status is required: a null status throws here before anything is written.
        Settings.putString(STATUS_KEY, status.name());
        Settings.putString(BLOCKER_KEY, blocker == null ? null : blocker.name());
        Settings.putString(SCHEDULED_FOR_KEY, scheduledFor);
        Settings.putString(LAST_ERROR_KEY, lastError);
        Settings.putString(INSTALL_METHOD_KEY, installMethod);
        // Instant.toString gives ISO-8601 in UTC.
        Settings.putString(UPDATED_AT_KEY, Instant.now().toString());
    }

    /**
     * The last reported status, or null when nothing was reported yet.
     */
    public static String getStatus() {
        return Settings.getString(STATUS_KEY, null);
    }

    /**
     * Builds the other info block for the next device info sync.
     */
    public static Map<String, Object> toOtherInfo() {
        String status = getStatus();
        // With no saved status the result is null, not an empty map.
        if (status == null) return null;
        // The fields other than status may hold null values, which HashMap allows.
        Map<String, Object> info = new HashMap<>();
        info.put("status", status);
        info.put("blocker", Settings.getString(BLOCKER_KEY, null));
        info.put("scheduledFor", Settings.getString(SCHEDULED_FOR_KEY, null));
        info.put("lastError", Settings.getString(LAST_ERROR_KEY, null));
        info.put("installMethod", Settings.getString(INSTALL_METHOD_KEY, null));
        info.put("updatedAt", Settings.getString(UPDATED_AT_KEY, null));
        return info;
    }
}
