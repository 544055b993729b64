package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.firmware.Firmware
import java.io.File

/**
 * Downloads a given [Firmware] file
 */
interface FirmwareDownloadUseCase {

    /**
     * @param firmware the element we want to download (its information)
     * @param progress a callback returning the progress when triggered
     * @return [Result] of [File] with the downloaded [Firmware]
     */
    suspend operator fun invoke(
        firmware: Firmware,
        progress: (progress: Long, total: Long, done: Boolean) -> Unit
    ): Result<File?>
}
