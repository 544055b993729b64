/*
 * Builds a migration record from a schedule string and an optional JSON update object. It returns
 * null when there is neither a schedule nor a usable download target. isReady reports whether a
 * download URL was captured.
 */
package com.velmeren.Helpers.Update.Migration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public class MigrationInfo {
    public String targetUrl;
    public String targetFileName;
    public String targetVersionName;
    public int targetVersionCode;
    public String scheduledFor;

    private static final String URL_KEY = "url";
    private static final String FILE_NAME_KEY = "fileName";
    private static final String VERSION_NAME_KEY = "versionName";
    private static final String BUILD_NUMBER_KEY = "buildNumber";

    public static MigrationInfo from(@NonNull String scheduledFor, @Nullable JSONObject migrationUpdate) {
        MigrationInfo info = new MigrationInfo();

        info.scheduledFor = MigrationRules.locationDate(scheduledFor);

        if (migrationUpdate != null) {
            String url = optNullableString(migrationUpdate, URL_KEY);
            String fileName = optNullableString(migrationUpdate, FILE_NAME_KEY);

            // Target fields are set only when both url and fileName are non-blank, so a partial
            // update object leaves a schedule-only record.
            if (url != null && fileName != null) {
                info.targetUrl = url;
                info.targetFileName = fileName;
                info.targetVersionName = optNullableString(migrationUpdate, VERSION_NAME_KEY);
                // The build number is raised to at least FRANPOS10_MIN_VERSION_CODE, so a missing
                // key, which defaults to 0, still yields that minimum.
                info.targetVersionCode = Math.max(migrationUpdate.optInt(BUILD_NUMBER_KEY, 0), MigrationRules.FRANPOS10_MIN_VERSION_CODE);
            }
        }

        // migration only can be scheduled, containing an update is optional

        return (info.scheduledFor != null || info.isReady()) ? info : null;
    }

    public boolean isReady() {
        return targetUrl != null;
    }

    private static String optNullableString(@NonNull JSONObject object, String name) {
        // A missing key, a JSON null and a whitespace-only value all come back as null.
        if (object.isNull(name)) return null;
        String value = object.optString(name, "").trim();
        return !value.isEmpty() ? value : null;
    }
}
