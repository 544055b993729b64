/*
 * Holds two durations as the long values that DurationKt.toDuration returns: shortTimeout is 5
 * seconds and longTimeout is 30 minutes, both set once in the static initializer.
 */
package com.adyen.ipp.common;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class Timeouts {
    public static long shortTimeout;
    public static long longTimeout;
    public static int retryCount;

    static {
        Duration.Companion companion = Duration.Companion;
        shortTimeout = DurationKt.toDuration(5, DurationUnit.SECONDS);
        longTimeout = DurationKt.toDuration(30, DurationUnit.MINUTES);
    }
}
