/*
 * Turns one scan result into the update stream for BluetoothUpdateUseCase. A found device gets the
 * file at the same position as its bank in GoodixBluetoothFirmwareBank.banks. The updater's DFU
 * flow is retried through RetryServiceDiscoverPredicate, and any remaining error goes to
 * GoodixFailureEmitter. A failed scan or an unknown bank becomes a single GoodixFailure state.
 */
package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.GoodixFailureEmitter
import com.adyen.ipp.cardreader.RetryServiceDiscoverPredicate
import com.adyen.ipp.cardreader.device.bluetooth.GoodixBluetoothFirmwareBank
import com.adyen.ipp.cardreader.device.bluetooth.GoodixDevice
import com.adyen.ipp.cardreader.device.mirivo.firmware.BluetoothFirmwareUpdateState
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.i
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.retryWhen
import java.io.File

/**
 * Maps the result of the device scan to the DFU update flow, using the firmware file that
 * matches the bank reported by the device.
 */
class UpdateFlatMapLambda(
    private val useCase: BluetoothUpdateUseCase,
    private val files: ArrayList<File>
) : suspend (Result<GoodixDevice>) -> Flow<BluetoothFirmwareUpdateState> {
    override suspend operator fun invoke(result: Result<GoodixDevice>): Flow<BluetoothFirmwareUpdateState> =
        result.fold({
            useCase.logger.i(TAG, "Starting DFU")
            // indexOf gives -1 for a bank not in the list, and the range check keeps the index
            // within the two files BluetoothUpdateUseCase requires; for example, a bank at
            // position 1 uses files[1].
            val indexOfBank = GoodixBluetoothFirmwareBank.banks.indexOf(it.bank)
            if (indexOfBank in 0..1) {
                useCase.logger.d(TAG, "Will use the file: ${files[indexOfBank]}")
                useCase.bluetoothFirmwareUpdater.startDfuUpdate(it.bluetoothDevice, files[indexOfBank])
                    .retryWhen { cause, attempt -> RetryServiceDiscoverPredicate()(this, cause, attempt) }
                    .catch {
                        // The cast lets the emitter, typed for nullable states, write into this
                        // collector.
                        @Suppress("UNCHECKED_CAST")
                        GoodixFailureEmitter()(this as FlowCollector<BluetoothFirmwareUpdateState?>, it)
                    }
            } else {
                flowOf<BluetoothFirmwareUpdateState>(BluetoothFirmwareUpdateState.GoodixFailure("Invalid bank to use"))
            }
        }, {
            // The scan error's message, which may be null, becomes the failure text.
            useCase.logger.e(TAG, "Failure scanning for device")
            flowOf(
                BluetoothFirmwareUpdateState.GoodixFailure(
                    it.message
                )
            )
        })

    companion object {
        private const val TAG = "UpdateBluetoothUseCase"
    }

}
