/*
 * Returns a firmware file in internal storage, downloading it only when no local copy has the
 * expected checksum. An existing file named after the firmware type and version is checked with a
 * Base64 SHA-256 digest and reused on a match. Otherwise the repository fetches the remote URL
 * while reporting progress, and the body is written to that file. The body is then read back from
 * disk and checked again. Every failure is returned as Err rather than thrown.
 */
@file:OptIn(com.github.michaelbull.result.annotation.UnsafeResultValueAccess::class, com.github.michaelbull.result.annotation.UnsafeResultErrorAccess::class)

package com.adyen.ipp.cardreader.device.mirivo.firmware.domain

import com.adyen.ipp.cardreader.device.mirivo.firmware.FirmwareRepository
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.core.android.resource.FilePathProvider
import com.adyen.ipp.core.ext.toBase64String
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.adyen.ipp.core.logging.api.v
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import io.ktor.client.call.body
import java.io.File
import java.security.MessageDigest

internal class FirmwareDownloadUseCaseImpl(
    private val filePathProvider: FilePathProvider,
    private val firmwareRepository: FirmwareRepository,
    private val logger: Logger
) : FirmwareDownloadUseCase {

    /**
     * digest() resets the instance after each call, so the same instance serves both checksum
     * computations.
     */
    private val messageDigest = MessageDigest.getInstance("SHA-256")

    override suspend fun downloadFirmware(
        firmware: Firmware,
        firmwareDownloadProgressListener: suspend (Long, Long) -> Unit
    ): Result<File, Throwable> {
        logger.methodCall(METHOD, "FirmwareDownloadUseCase invoked")

        // For example, type FOO with version 1.2 maps to "nyc1_FOO_1.2.bin" in the internal files
        // directory.
        val firmwareFile = File(
            filePathProvider.internalFilesDir,
            "nyc1_" + firmware.firmwareType.name + "_" + firmware.version + ".bin"
        )

        // A checksum mismatch falls through to the download below, which overwrites the file.
        if (firmwareFile.exists()) {
            val checksum = messageDigest.digest(firmwareFile.readBytes()).toBase64String()

            if (checksum == firmware.checksum) {
                logger.log(FirmwareLog.FileAlreadyExists)
                return Ok(firmwareFile)
            }
        }

        logger.log(FirmwareLog.FileStartDownloading)
        val downloadResult = firmwareRepository.observeFirmwareState(
            firmware.remoteUrl,
            firmwareDownloadProgressListener
        )
        // The repository's error is passed on unchanged; the opt-in at the top of the file permits
        // .error and .value access after this check.
        if (downloadResult.isErr) {
            return Err(downloadResult.error)
        }

        return try {
            val fileBytes: ByteArray = downloadResult.value.call.body()
            firmwareFile.writeBytes(fileBytes)

            // The checksum is computed from the bytes re-read from disk, so it covers what was
            // actually stored.
            val checksum = messageDigest.digest(firmwareFile.readBytes()).toBase64String()
            logger.v(METHOD, "expected checksum -> ${firmware.checksum} | actual -> $checksum")

            if (firmware.checksum != checksum) {
                // Caught below and returned as Err; the bad file stays on disk and fails the check
                // on the next call, which downloads it again.
                throw FileIntegrityException()
            } else {
                logger.log(FirmwareLog.FileDownloadSuccess)
                Ok(firmwareFile)
            }
        } catch (throwable: Throwable) {
            // Also covers body read and file write failures.
            Err(throwable)
        }
    }

    private companion object {
        private const val METHOD = "FirmwareDownloadUseCase"
    }
}
