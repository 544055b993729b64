/*
 * Streams a firmware image to a dock through its printer interface and emits progress as a
 * fraction from 0.0 to 1.0. The printer job is ended and reset, and the image is written in chunks
 * while a 16-bit CRC is updated. The CRC is then sent through setDensity and the job is restarted,
 * and release() runs afterwards even on failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.dock.DockDeviceImpl
import com.adyen.ipp.core.logging.api.v
import java.io.IOException
import java.text.DecimalFormat
import kotlin.math.min
import kotlinx.coroutines.flow.FlowCollector

internal class DockFirmwareUpdateFlow(
    private val device: DockDeviceImpl,
    private val firmware: ByteArray,
) {

    suspend operator fun invoke(collector: FlowCollector<Double>) {
        device.logger.v(
            tag = "DockDevice",
            message = "dock updateFirmware starting",
        )

        with(device) {
            // This throws before the try block, so a missing printer ends the update without
            // calling release().
            val printer = printer ?: throw IOException()
            try {

            device.logger.v(
                tag = "DockDevice",
                message = "dock updateFirmware starting, size is " + firmware.size + " bytes",
            )

            val decimalFormat = DecimalFormat("0.00")
            var nProgressEnd: Double = firmware.size.toDouble()
            var nProgressCur: Double

            nProgressCur = 0.0
            collector.emit(nProgressCur)

            printer.endJob()

            printer.reset()

            val segmentSize = 2038
            // -1 acts as 0xFFFF. In the first step, (crc shl 8) and 0xffff gives 0xff00 and (crc
            // shr 8) and 0xff gives 0xff.
            var crc = -1

            var index = 0
            while (index < firmware.size) {
                // The fraction is computed before the chunk is written, so a 5000-byte image emits
                // 0.0, 0.0, 0.4076 and 0.8152, then 1.0 after the loop.
                nProgressCur = index / nProgressEnd
                device.logger.v(
                    tag = "DockDevice",
                    message = "dock updateFirmware writeFwData raw " + nProgressCur + " | " +
                            decimalFormat.format(nProgressCur * 100) + "% | " + index + " / " + nProgressEnd,
                )

                // Only the last chunk can be shorter: 5000 bytes split into chunks of 2038, 2038
                // and 924.
                val segmentLength = min(firmware.size - index, segmentSize)
                val fwData = firmware.copyOfRange(
                    fromIndex = index,
                    toIndex = index + segmentLength
                )

                // running CRC-16 (CCITT) over the firmware bytes
                for (position in 0 until segmentLength) {
                    var value = (((crc shl 8) and 0xffff) or ((crc shr 8) and 0xff)) xor
                            (fwData[position].toInt() and 0xff)
                    value = value xor ((value and 0xff) shr 4)
                    value = value xor ((value shl 12) and 0xffff)
                    crc = (value xor ((value and 0xff) shl 5)) and 0xffff
                }

                printer.writeData(data = fwData)
                index += segmentLength
                collector.emit(nProgressCur)
            }

            device.logger.v(
                tag = "DockDevice",
                message = "dock updateFirmware finishFwUpdate",
            )

            // Empty firmware skips the loop, so crc is still -1 here rather than a masked 16-bit
            // value.
            printer.setDensity(density = crc)

            collector.emit(1.0)

            printer.startJob()

            device.logger.v(
                tag = "DockDevice",
                message = "dock updateFirmware updateFirmwareData done",
            )

            } finally {
            // release the print/device
            release()
            }
        }
    }
}
