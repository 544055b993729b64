/*
 * Forwards Goodix DFU callbacks into the ProducerScope of the flow built by
 * BluetoothFirmwareUpdater.startDfuUpdate. Progress becomes Updating states. Completion and most
 * errors send one final state and then close the channel, which ends the flow. Errors that match
 * the service discovery texts instead cancel the producing scope with ServiceDiscoverFailure.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware

import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import com.goodix.ble.gr.lib.dfu.v2.DfuProgressListener
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope

internal class UpdaterProgressListener(
    private val updater: BluetoothFirmwareUpdater,
    private val scope: ProducerScope<BluetoothFirmwareUpdateState>
) : DfuProgressListener {
    private companion object {
        const val SERVICE_DISCOVERY_ERROR = "Not found required service"
        const val SERVICE_DISCOVERY_LOST_ERROR = "Connection is lost while discovering the services"
        const val OVERLAP_ERROR = "Overlap running firmware"
        const val LOG_TAG = "BluetoothFirmwareUpdater"
    }

    override fun onDfuStart() {
        updater.logger.i(LOG_TAG, "onDfuStart()")
    }

    override fun onDfuProgress(progress: Int, total: Int, message: String?) {
        updater.logger.d(LOG_TAG, "onDfuProgress: $progress, $total, $message")
        // trySend does not suspend inside this callback, and a failed send, such as one after the
        // channel has closed, is ignored.
        scope.trySend(BluetoothFirmwareUpdateState.Updating(progress))
    }

    override fun onDfuComplete() {
        updater.logger.i(LOG_TAG, "onDfuComplete()")
        scope.trySend(BluetoothFirmwareUpdateState.Completed)
        // Closing the channel lets awaitClose in startDfuUpdate finish, which runs
        // fastDfu.cancel().
        scope.channel.close()
    }

    override fun onDfuError(message: String?, error: Error?) {
        updater.logger.e(LOG_TAG, "onDfuError: $message, $error")
        when {
            // The overlap text is tested first, so a message that contains both the overlap text
            // and a service discovery text becomes OverlapFailure.
            message != null && message.contains(OVERLAP_ERROR) -> {
                scope.trySend(BluetoothFirmwareUpdateState.OverlapFailure)
                scope.channel.close()
            }
            message != null && (message.contains(SERVICE_DISCOVERY_LOST_ERROR) || message.contains(SERVICE_DISCOVERY_ERROR)) -> {
                scope.cancel(ServiceDiscoverFailure())
            }
            else -> {
                scope.trySend(BluetoothFirmwareUpdateState.GoodixFailure(message, error))
                scope.channel.close()
            }
        }
    }

}
