package com.adyen.ipp.cardreader.logging

import com.adyen.ipp.api.device.DeviceConnectionType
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
     * Returns a copy with only attemptNumber replaced and leaves the receiver unchanged. Null is
     * accepted, matching the nullable field.
     */
    fun withAttemptNumber(attemptNumber: Int?): FirmwareUpdateAnalyticsPayload {
        return copy(attemptNumber = attemptNumber)
    }
}
