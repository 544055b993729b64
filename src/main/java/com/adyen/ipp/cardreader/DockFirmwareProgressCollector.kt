/*
 * Forwards dock firmware update progress into a producer channel as UpdatingDevice states, then
 * sends a further Applying state once progress reaches exactly 1.0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import com.adyen.ipp.cardreader.device.firmware.DockFirmwareManagerImpl
import com.adyen.ipp.core.logging.api.v
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

private class DockFirmwareProgressCollector(
    private val scope: ProducerScope<FirmwareUpdatingState>,
    private val manager: DockFirmwareManagerImpl,
) : FlowCollector<Number> {
    override suspend fun emit(value: Number) {
        val progress = value.toDouble()
        scope.send(FirmwareUpdatingState.UpdatingDevice(progress))
        // The comparison is exact: only a value converting to precisely 1.0 logs success and sends
        // Applying, while 0.999 or 100 send UpdatingDevice alone.
        if (progress != 1.0) return
        manager.logger.v("DockFirmwareManagerImpl", "updateDockDevice success!")
        scope.send(FirmwareUpdatingState.Applying)
    }
}
