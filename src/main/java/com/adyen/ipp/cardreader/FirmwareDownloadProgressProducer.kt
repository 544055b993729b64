/*
 * Reports download progress as a Downloading state sent on the producer channel.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope

/**
 * Sends the download progress (downloaded / total) to the producer's channel.
 */
internal class FirmwareDownloadProgressProducer(private val producerScope: ProducerScope<FirmwareUpdatingState.Downloading>) {
    suspend operator fun invoke(downloaded: Long, total: Long) {
        // 250 of 1000 gives 0.25; a total of 0 gives infinity, or NaN if nothing was downloaded.
        val progress = downloaded.toDouble() / total
        val state = FirmwareUpdatingState.Downloading(progress)
        producerScope.send(state)
    }
}
