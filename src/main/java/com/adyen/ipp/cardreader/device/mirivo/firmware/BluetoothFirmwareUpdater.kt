package com.adyen.ipp.cardreader.device.mirivo.firmware

import android.content.Context
import com.adyen.ipp.core.file.FileHelper
import com.adyen.ipp.core.logging.api.Logger
import com.goodix.ble.gr.lib.dfu.v2.fastdfu.FastDfu

/**
 * The logger is public so UpdaterProgressListener can log through it.
 */
class BluetoothFirmwareUpdater(
    private val context: Context,
    private val fastDfu: FastDfu,
    private val fileHelper: FileHelper,
    val logger: Logger
) {

    private companion object
}
