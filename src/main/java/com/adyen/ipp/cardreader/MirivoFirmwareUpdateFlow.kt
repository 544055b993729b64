/*
 * Writes a firmware image to the reader's pin pad page by page and emits progress fractions to a
 * collector. The steps run as enable, start, page writes, finish and disable, followed by a
 * restart and release of the reader.
 */
package com.adyen.ipp.cardreader

import android.icu.text.DecimalFormat
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.min

private const val TAG = "MirivoCardReaderImpl"

// Firmware is written to the pin pad in pages of this many bytes
private const val PAGE_SIZE = 256

class MirivoFirmwareUpdateFlow(
    private val reader: MirivoCardReaderImpl,
    private val firmware: ByteArray
) {

    suspend operator fun invoke(collector: FlowCollector<Double?>) {
        var pos: Int
        reader.logger.v(TAG, "sysUpdateFirmware updateFirmwareData starting")
        reader.setEnabled(true)
        reader.logger.v(TAG, "sysUpdateFirmware sysFirmwareUpdateStart")
        reader.pinPad.sysFirmwareUpdateStart()
        reader.logger.v(TAG, "sysUpdateFirmware starting, size is ${firmware.size} bytes")
        val decimalFormat = DecimalFormat("0.00")
        var length = firmware.size
        pos = 0
        collector.emit(0.0)
        // For a 600-byte image, pages start at 0, 256 and 512 with lengths 256, 256 and 88; the
        // loop emits 0.0, about 0.43 and about 0.85, each computed from the position before its
        // page is written.
        while (pos < firmware.size) {
            val progress = pos / length.toDouble()
            reader.pinPad.sysFirmwareUpdateWritePage(firmware, pos, min(PAGE_SIZE, firmware.size - pos))
            pos += PAGE_SIZE
            collector.emit(progress)
        }
        reader.logger.v(TAG, "sysUpdateFirmware sysFirmwareUpdateFinish")
        reader.pinPad.sysFirmwareUpdateFinish(null)
        reader.setEnabled(false)
        reader.logger.v(TAG, "sysUpdateFirmware updateFirmwareData done")
        // 1.0 is emitted only after finish; an empty image skips the loop and emits 0.0, then 1.0.
        collector.emit(1.0)
        reader.logger.v(TAG, "sysUpdateFirmware RESTARTING device")
        reader.pinPad.sysRestart()
        reader.release()
    }
}
