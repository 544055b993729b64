package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.github.michaelbull.result.Result
import java.io.File

/**
 * Downloads a given [Firmware] file
 */
interface FirmwareDownloadUseCase {

    /**
     * @param firmware the element we want to download (its information)
     * @param firmwareDownloadProgressListener told the bytes read and the total while downloading
     * @return [Result] of [File] with the downloaded [Firmware]
     */
    suspend fun downloadFirmware(
        firmware: Firmware,
        firmwareDownloadProgressListener: suspend (Long, Long) -> Unit
    ): Result<File, Throwable>
}
