/*
 * Forwards dock states from the device into the manager's mutable dock state flow.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.DockManagerImpl
import kotlinx.coroutines.flow.FlowCollector

class DockStateCollector(
    private val manager: DockManagerImpl
) : FlowCollector<DockState> {
    override suspend fun emit(value: DockState) {
        // On Disconnected, the manager's device job is cancelled if one exists, and the state is
        // published with the non-suspending tryEmit. Every other state suspends in emit instead.
        if (value == DockState.Disconnected) {
            manager.deviceJob?.cancel()
            manager.mutableDockState.tryEmit(DockState.Disconnected)
            return
        }

        manager.mutableDockState.emit(value)
    }
}
