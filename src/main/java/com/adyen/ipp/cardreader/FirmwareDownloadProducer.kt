/*
 * Turns byte counts into a Downloading fraction and sends it into the producer channel.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope

class FirmwareDownloadProducer(val producer: ProducerScope<FirmwareUpdatingState>) : suspend (Long, Long) -> Unit {
    override suspend operator fun invoke(downloaded: Long, total: Long) {
        // For 512 of 2048 bytes this sends 0.25; a total of zero gives NaN or Infinity, not an
        // exception.
        producer.send(FirmwareUpdatingState.Downloading(downloaded.toDouble() / total))
    }
}
