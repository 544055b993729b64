/*
 * Compile-time switch, decimal count and 20 ms threshold for timing dependency lookups.
 */
package com.adyen.ipp.core.di

import kotlin.time.DurationUnit
import kotlin.time.toDuration

object ProviderPerformanceDebug {
    const val PERFORMANCE_LOG_ENABLED = false
    const val PERFORMANCE_DECIMALS = 2
    val performanceLogThreshold = 20.toDuration(DurationUnit.MILLISECONDS)
}
