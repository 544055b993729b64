/*
 * Runs a dock firmware update as a channel producer. It downloads the firmware, reads the file's
 * bytes, and runs FirmwareUpdateProducer3 over them in a nested channel flow.
 * DockFirmwareUpdateErrorHandler catches upstream errors, and FirmwareStateForwarder relays each
 * state into the outer scope. A failed download or read sends one failure state and returns early.
 * Otherwise a successful Finished state follows, unless the forwarder has already closed the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdateReconnectResult
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.adyen.ipp.cardreader.device.firmware.Firmware
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.e
import com.adyen.ipp.core.logging.api.v
import java.io.File
import java.io.IOException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow

class FirmwareUpdateProducerLambda2(
	private val firmware: Firmware?,
	private val manager: DockFirmwareManagerImpl,
) {
	public suspend operator fun invoke(scope: ProducerScope<FirmwareUpdatingState>): Unit {
		// A null firmware skips the download and leads to the same DownloadFailed path as a failed
		// download.
		val downloaded: Pair<*, *>? =
			if (firmware == null) {
				null
			} else {
				with(manager) { scope.findAndDownloadFirmware(firmware.id) }
			}
		// Only the pair's second element is used, so both a missing pair and a null second element
		// yield no file.
		val file = downloaded?.second as File?
		manager.logger.d("DockFirmwareManagerImpl", "Firmware update files: $file")
		if (file == null) {
			manager.logger.e("DockFirmwareManagerImpl", "firmware download failed")
			scope.send(FirmwareUpdatingState.DownloadFailed)
			return
		}
		val bytes = try {
			manager.fileHelper.readBytesFromFile(file)
		} catch (e: IOException) {
			manager.logger.log(FirmwareLog.FileReadingError)
			manager.logger.e("DockFirmwareManagerImpl", "Exception while reading files", e)
			// A read failure reports UpdateFailed(false), not DownloadFailed, which keeps it apart
			// from a failed download.
			scope.send(FirmwareUpdatingState.UpdateFailed(false))
			return
		}
		manager.logger.v("DockFirmwareManagerImpl", "firmware file size is ${bytes.size}")
		val firmwareUpdater = channelFlow { with(FirmwareUpdateProducer3(manager, bytes)) { run() } }
		// Upstream exceptions are handed to DockFirmwareUpdateErrorHandler rather than being thrown
		// out of collect.
		val updates = firmwareUpdater.catch(DockFirmwareUpdateErrorHandler(manager))
		val forwarder = FirmwareStateForwarder(scope)
		updates.collect(forwarder)
		// The forwarder closes the channel when the update failed
		if (scope.isClosedForSend) {
			return
		}
		manager.logger.log(FirmwareLog.DockUpdateFinished)
		// This is reached only when collection ended with the channel still open, so a failed
		// update never also reports Finished.
		scope.send(FirmwareUpdatingState.Finished(FirmwareUpdateReconnectResult.Success))
	}
}
