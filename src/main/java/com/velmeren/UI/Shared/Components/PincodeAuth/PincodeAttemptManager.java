/*
 * Keeps a per-place history of failed PIN attempts in Settings as a comma-separated string of
 * millisecond timestamps, holding only the eight newest. recordFailedAttempt appends the current
 * time, saves the list and returns how many stored attempts fall within the last ten minutes.
 * getRemainingLockoutTimeMs uses the same ten-minute window to choose a lockout length and
 * measures it from the newest recent attempt.
 */
package com.velmeren.UI.Shared.Components.PincodeAuth;

import android.text.TextUtils;

import com.velmeren.Helpers.Settings;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

public class PincodeAttemptManager {
    private static final String KEY_ATTEMPTS = "FAILED_ATTEMPTS_TIMESTAMPS";
    /**
     * Ten-minute window; only attempts younger than this count toward a lockout tier.
     */
    private static final long HORIZON_MS = 10 * 60 * 1000;

    public static int recordFailedAttempt(Integer place) {
        List<Long> timestamps = getTimestamps(place);
        timestamps.add(System.currentTimeMillis());

        // Drops the oldest entries so at most eight are stored, which is why the default lockout
        // tier applies only at exactly eight.
        while (timestamps.size() > 8) {
            timestamps.remove(0);
        }

        saveTimestamps(place, timestamps);

        long currentTime = System.currentTimeMillis();
        int recentCount = 0;

        for (long timestamp : timestamps) {
            if (currentTime - timestamp < HORIZON_MS) {
                recentCount++;
            }
        }
        return recentCount;
    }

    public static long getRemainingLockoutTimeMs(Integer place) {
        List<Long> timestamps = getTimestamps(place);
        if (timestamps.isEmpty()) return 0;

        long now = System.currentTimeMillis();
        List<Long> recent = new ArrayList<>();
        for (long t : timestamps) {
            if (now - t < HORIZON_MS) {
                recent.add(t);
            }
        }
        long lockout = getLockoutDurationMs(recent.size());

        if (lockout == 0 || recent.isEmpty()) return 0;
        // Lockout runs from the newest recent attempt. For example, six recent failures give 2
        // minutes, so if the last one was 30 seconds ago this returns 120000 - 30000 = 90000 ms.
        return Math.max(0, recent.get(recent.size() - 1) + lockout - now);
    }

    private static List<Long> getTimestamps(Integer place) {
        String timestampsData = Settings.getString(getAttemptsKey(place), "");
        List<Long> result = new ArrayList<>();
        if (TextUtils.isEmpty(timestampsData)) return result;

        String[] parts = timestampsData.split(",");
        for (String part : parts) {
            try {
                result.add(Long.parseLong(part));
            } catch (NumberFormatException e) {
                LogManager.log(e);
            }
        }
        return result;
    }

    private static void saveTimestamps(Integer place, List<Long> timestamps) {
        String data = TextUtils.join(",", timestamps);
        Settings.putString(getAttemptsKey(place), data);
    }

    private static String getAttemptsKey(Integer place) {
        // A null place still produces a key ending in "_null", because String.format renders null
        // as text.
        return String.format("%s_%s", KEY_ATTEMPTS, place);
    }

    private static long getLockoutDurationMs(int failedCount) {
        if (failedCount <= 4) return 0;
        return switch (failedCount) {
            case 5 -> 60 * 1000;        // 1 min
            case 6 -> 2 * 60 * 1000;    // 2 min
            case 7 -> 5 * 60 * 1000;    // 5 min
            default -> 10 * 60 * 1000;  // 10 min for 8+
        };
    }
}
