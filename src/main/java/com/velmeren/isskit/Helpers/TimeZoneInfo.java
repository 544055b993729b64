package com.velmeren.isskit.Helpers;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A time zone as the settings list shows it: "(GMT-05:00) Eastern Standard Time". Two infos are
 * equal when their zones have the same ID.
 */
public class TimeZoneInfo {
    private final TimeZone mTimeZone;

    public TimeZoneInfo(TimeZone timeZone) {
        mTimeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return mTimeZone;
    }

    /**
     * The offset and name are those in effect now, so daylight saving time shows when it applies.
     */
    public static String getFormattedTimeZoneName(TimeZone timeZone) {
        boolean daylight = timeZone.inDaylightTime(new Date());
        int offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / DateUtil.MILLISECONDS_PER_MINUTE;
        return String.format(Locale.US, "(GMT%s%02d:%02d) %s",
                offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / DateUtil.MINUTES_PER_HOUR,
                Math.abs(offsetMinutes) % DateUtil.MINUTES_PER_HOUR,
                timeZone.getDisplayName(daylight, TimeZone.LONG, Locale.getDefault()));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimeZoneInfo && ((TimeZoneInfo) other).mTimeZone.getID().equals(mTimeZone.getID());
    }

    @Override
    public int hashCode() {
        return mTimeZone.getID().hashCode();
    }

    @Override
    public String toString() {
        return getFormattedTimeZoneName(mTimeZone);
    }
}
