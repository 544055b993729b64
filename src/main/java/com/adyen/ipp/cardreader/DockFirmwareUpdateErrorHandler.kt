/*
 * Error handler for a flow of dock firmware update states. Given the failure cause, it prints the
 * stack trace, logs a dock data sending error through the firmware manager's logger, and then
 * emits a failed update state to the collector.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.adyen.ipp.cardreader.logging.FirmwareLog
import kotlinx.coroutines.flow.FlowCollector

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class DockFirmwareUpdateErrorHandler(
  private val `$firmwareManager`: DockFirmwareManagerImpl,
) : suspend (FlowCollector<FirmwareUpdatingState>, Throwable) -> Unit {
  public override suspend operator fun invoke(collector: FlowCollector<FirmwareUpdatingState>,
      cause: Throwable): Unit {
    cause.printStackTrace()
    `$firmwareManager`.logger.log(FirmwareLog.SendingDockDataError)
    // Emitting through the collector turns the failure into an ordinary state value for downstream
    // collectors.
    collector.emit(FirmwareUpdatingState.UpdateFailed(false))
  }
}
