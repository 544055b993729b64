/*
 * Singleton function object that turns a firmware update analytics payload into a GoodixFailure
 * log entry.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.logging.FirmwareUpdateAnalyticsPayload
import com.adyen.ipp.cardreader.logging.ParameterizedFirmwareLog

@Suppress("all", "warnings", "unchecked", "unused", "cast")
object GoodixFailureFactory : Function1<FirmwareUpdateAnalyticsPayload, ParameterizedFirmwareLog> {
    /**
     * Each call wraps the given payload; no state is kept between calls.
     */
    override fun invoke(
        analyticsPayload: FirmwareUpdateAnalyticsPayload,
    ): ParameterizedFirmwareLog = ParameterizedFirmwareLog.GoodixFailure(analyticsPayload)
}
