package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.cardreader.AwaitConnectedInfoLambda
import com.adyen.ipp.cardreader.ConnectLastDeviceWithDelayLambda
import com.adyen.ipp.cardreader.api.device.CardReaderDiscoveredInfo
import com.adyen.ipp.cardreader.api.device.CardReaderInfo
import com.adyen.ipp.cardreader.device.DeviceConnectionManager
import com.adyen.ipp.cardreader.device.bluetooth.BluetoothDeviceScanner
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.cardreader.device.CardReaderDiscoveredInfoData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.take

/**
 * Use case that connects again to the last connected reader tracked by the
 * [DeviceConnectionManager].
 *
 * @param deviceConnectionManager the device connection manager that tracks and stores the current reader
 * @param bluetoothDeviceScanner the active bluetooth scanner waiting for noisy devices
 * @param logger the logger
 */
@Suppress("UNCHECKED_CAST")
class ConnectToLastConnectedDeviceUseCase(
    internal val deviceConnectionManager: DeviceConnectionManager,
    private val bluetoothDeviceScanner: BluetoothDeviceScanner,
    private val logger: Logger,
) {
    companion object {
        /**
         * 30000 ms, which is 30 seconds to wait for a non-Bluetooth reader to connect.
         */
        private const val NO_ERROR_TIMEOUT = 30000L

        private const val TAG = "ConnectToLastConnectedDeviceUseCase"
    }

    /**
     * @param compareReaders decides whether a discovered reader is the last connected one
     * @return [Result] with the information about the reconnected reader
     */
    suspend operator fun invoke(compareReaders: (CardReaderDiscoveredInfo) -> Boolean): Result<CardReaderInfo> {
        logger.methodCall(TAG, "invoke")
        // The state is read once, so later changes during the scan are not seen here.
        val cardReaderState = deviceConnectionManager.cardReaderState.value
        return if (cardReaderState.deviceConnectionType == DeviceConnectionType.Bluetooth) {
            // If the scan completes with nothing passing the filter, firstOrNull gives null and
            // the result becomes "Connection failed".
            val flow = bluetoothDeviceScanner.discoverByAddress(cardReaderState.id)
                .filter {
                    // Scan failures pass the filter so an error ends the wait instead of being
                    // dropped; a success passes only when compareReaders returns true.
                    it.isFailure || it.getOrNull()?.let(compareReaders) == true
                }
                .take(1)
                .mapLatest(
                    ConnectLastDeviceWithDelayLambda(this, cardReaderState, null)
                        as suspend (Result<CardReaderDiscoveredInfoData>) -> Result<CardReaderInfo>?
                )
            // If bluetooth, we discover for a specific address and automatically connect to it
            flow.firstOrNull()
                ?: Result.failure(Exception("Connection failed"))
        } else {
            // withTimeoutOrNull returns null once the timeout elapses, which becomes the failure
            // below.
            withTimeoutOrNull(
                NO_ERROR_TIMEOUT,
                AwaitConnectedInfoLambda(this, null) as suspend CoroutineScope.() -> Result<CardReaderInfo>
            ) ?: Result.failure(
                IllegalStateException("Cannot reconnect to a USB device")
            )
        }
    }
}
