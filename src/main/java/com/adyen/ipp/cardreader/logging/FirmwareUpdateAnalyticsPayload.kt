/*
 * Serializable snapshot of one reader firmware update attempt for analytics. The from factory
 * builds it from the reader's info and the target firmware list, leaving status and error empty.
 * withAttemptNumber returns a copy with only the attempt number replaced.
 */
package com.adyen.ipp.cardreader.logging

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.device.firmware.Firmware
import java.time.Instant
import kotlinx.serialization.Serializable

@Serializable
data class FirmwareUpdateAnalyticsPayload(
    val sessionId: String,
    val attemptNumber: Int?,
    val firmwareVersion: String,
    val appVersion: String,
    val fileName: String,
    val status: String,
    val errorMessage: String,
    val timestamp: String,
    val connectionType: DeviceConnectionType
) {
    /**
     * The data class copy leaves the original unchanged; passing null clears the attempt number.
     */
    fun withAttemptNumber(attemptNumber: Int?): FirmwareUpdateAnalyticsPayload {
        return copy(attemptNumber = attemptNumber)
    }

    /**
     * For the file name, each firmware's remoteUrl is cut to the text after its last slash, and
     * the parts are joined with ", ". So "dir/fw.bin" and "x/app.bin" give "fw.bin, app.bin", and
     * an empty list gives "". The timestamp is Instant's ISO-8601 text.
     */
    companion object {
        /**
         * Payload of one update of [info] to [firmwares], stamped now; status and error are empty.
         */
        fun from(info: CardReaderInfo, firmwares: List<Firmware>) = FirmwareUpdateAnalyticsPayload(
            sessionId = info.serialNumber,
            attemptNumber = info.batteryInfo.percentage,
            firmwareVersion = info.firmwareInfo.firmwareVersion,
            appVersion = info.firmwareInfo.applicationVersion,
            fileName = firmwares.joinToString { it.remoteUrl.substringAfterLast('/') },
            status = "",
            errorMessage = "",
            timestamp = Instant.now().toString(),
            connectionType = info.deviceConnectionType,
        )
    }
}
