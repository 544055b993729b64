package com.adyen.ipp.cardreader.device.mirivo.firmware

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.adyen.ipp.core.file.FileHelper
import com.adyen.ipp.core.logging.api.Logger
import com.goodix.ble.gr.lib.dfu.v2.fastdfu.FastDfu
import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The logger is public so UpdaterProgressListener can log through it.
 */
class BluetoothFirmwareUpdater(
    private val context: Context,
    private val fastDfu: FastDfu,
    private val fileHelper: FileHelper,
    val logger: Logger
) {

    /**
     * Runs the DFU of the Bluetooth module with the given file; the flow ends when the update
     * completes or fails, and cancelling it cancels the update.
     */
    fun startDfuUpdate(device: BluetoothDevice, file: File): Flow<BluetoothFirmwareUpdateState> = callbackFlow {
        fastDfu.setListener(UpdaterProgressListener(this@BluetoothFirmwareUpdater, this))
        file.inputStream().use { fastDfu.startDfu(device, it) }
        awaitClose { fastDfu.cancel() }
    }

    private companion object
}
