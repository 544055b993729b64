/*
 * Producer block for a channel of dock firmware update states. It continues only when the captured
 * dock state is Connected. In that case it logs the start of the update, fetches that dock's
 * firmware configuration, and then runs a FirmwareUpdateCollector on the IO dispatcher with the
 * fetched availability and this producer scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.adyen.ipp.cardreader.logging.FirmwareLog
import com.github.michaelbull.result.getOr
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.withContext

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "UNUSED_ANONYMOUS_PARAMETER"])
class DockFirmwareUpdateProducer(
  private val `$dockState`: DockState?,
  private val `$firmwareManager`: DockFirmwareManagerImpl,
) : suspend (ProducerScope<FirmwareUpdatingState?>) -> Unit {
  public override suspend operator fun invoke(scope: ProducerScope<FirmwareUpdatingState?>): Unit {
    // A null or non-connected dock cancels the producer scope and returns before anything is sent,
    // so the channel closes without emitting any states.
    if (`$dockState` !is DockState.Connected) {
      scope.cancel()
      // Without a connected dock there is nothing to update
      return
    }
    `$firmwareManager`.logger.log(FirmwareLog.StartDockFirmwareUpdate)
    val availability =
        `$firmwareManager`.fetchConfiguration(`$dockState` as DockState.Connected).getOr(null)
    withContext(`$firmwareManager`.coroutineDispatcherProvider.ioDispatcher,
        FirmwareUpdateCollector(`$firmwareManager`, availability, scope))
  }
}
