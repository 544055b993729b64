/*
 * Converts between Instant and epoch milliseconds, mapping null to null both ways. toEpochMilli
 * drops sub-millisecond precision, so an Instant 1.5 ms past the epoch comes back as 1 ms after a
 * round trip.
 */
package com.adyen.ipp.common;

import java.time.Instant;

public abstract class InstantConverters {

    public static Long instantToEpochMillis(Instant instant) {
        if (instant != null) {
            return Long.valueOf(instant.toEpochMilli());
        }
        return null;
    }

    public static Instant epochMillisToInstant(Long l) {
        if (l != null) {
            return Instant.ofEpochMilli(l.longValue());
        }
        return null;
    }
}
