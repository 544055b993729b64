@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.api.device.DeviceId
import kotlinx.coroutines.delay

internal class ReconnectOnDisconnectTask(
    private val handler: ReconnectOnDisconnectHandlerImpl,
    private val deviceId: DeviceId,
) {

    suspend fun run() {
        // Wait before checking whether the device is still disconnected.
        delay(RECONNECT_DELAY)

        // The state is read once, after the delay. Any state other than Disconnected means no
        // reconnect attempt, and this task never retries.
        val newDeviceState = handler.deviceConnectionManager.state.value
        if (newDeviceState == DeviceConnectionManagerState.Disconnected) {
            handler.deviceConnectionManager.connectDevice(deviceId)
        }
    }

    companion object {

        /**
         * Delay between losing the connection to device and reconnecting to it.
         */
        private const val RECONNECT_DELAY = 1_000L
    }
}
