/*
 * Wraps firmware-update analytics payloads as remote log entries. Each nested data class fixes a
 * log level and a message and passes its payload to the abstract base. The base then answers the
 * RemoteLog members: the date comes from the payload's timestamp, the description from the fixed
 * message, and the category is shared. Callers build one subclass per event and can read the
 * payload back through analyticsPayload().
 */
package com.adyen.ipp.cardreader.logging

import com.adyen.ipp.core.logging.api.LogLevel
import com.adyen.ipp.core.logging.api.RemoteLog
import java.time.Instant

/**
 * Subclasses supply the level and message as constants; the payload is stored both here and in
 * each subclass's own private property.
 */
public abstract class ParameterizedFirmwareLog(
    final override val level: LogLevel,
    private val payload: FirmwareUpdateAnalyticsPayload,
    private val message: String,
) : RemoteLog {

    /**
     * Parsed on first access, not at construction, so a timestamp that Instant.parse rejects
     * throws DateTimeParseException only when date is first read; after that the Instant is
     * cached.
     */
    final override val date: Instant by lazy { Instant.parse(payload.timestamp) }

    /**
     * The lazy delegate only returns the constructor message, so the description is fixed per
     * subclass.
     */
    final override val description: String by lazy {
        message
    }

    /**
     * Every subclass inherits this one value and cannot change it, since the property is final.
     */
    final override val category: String = "firmwareUpdate"

    /**
     * Payload used in analytics.
     */
    public open fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload

    /**
     * As a data class, equals, hashCode and toString use only payload, and equals also checks the
     * class, so two different subclasses holding the same payload are not equal.
     */
    public data class FileDownloadFailed(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - File Download Failed") {

        /**
         * Returns the subclass's own property, which is the same reference handed to the base
         * constructor.
         */
        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class SendingDataError(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - Sending Data Error") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class FileMergingError(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - File Merging Error") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    /**
     * Logged at Debug even though the reconnect failed; the level is set per subclass and is not
     * derived from the payload.
     */
    public data class UpdateSuccessReconnectFailed(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Debug, payload, "Firmware Update - Success - Reconnect Failed") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class UpdateFinished(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Debug, payload, "Firmware Update - Finished") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class GoodixFailure(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - Goodix Failure") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class GenericFailure(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - Generic Failure") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class FileDownloadAuthError(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - File Download Authorization Error") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class FileDownloadApiError(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - File Download API Error") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class FileDownloadChecksumError(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Error, payload, "Firmware Update - File Download Checksum Error") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    /**
     * The description says "Version" in the singular, so any match on the description text must
     * use that exact wording.
     */
    public data class VersionsTheSameBeforeAndAfterUpdate(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Debug, payload, "Firmware Update - Version the same before and after") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class BluetoothUpdateAvailableReconnectFailure(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Debug, payload, "Firmware Update - Bluetooth Update Available Reconnect Failure") {

        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }

    public data class UpdateDeviceDataSuccess(private val payload: FirmwareUpdateAnalyticsPayload) :
        ParameterizedFirmwareLog(LogLevel.Debug, payload, "Firmware Update - Update Device Data Success") {

        /**
         * Like every subclass here, returns the payload it was constructed with.
         */
        override fun analyticsPayload(): FirmwareUpdateAnalyticsPayload = payload
    }
}
