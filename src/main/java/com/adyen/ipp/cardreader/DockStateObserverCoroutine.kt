/*
 * Feeds the dock device's state flow into a DockStateCollector bound to the manager. The run call
 * suspends for as long as that flow is being collected.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.dock.DockDeviceImpl
import com.adyen.ipp.cardreader.device.dock.DockManagerImpl
import kotlinx.coroutines.CoroutineScope

class DockStateObserverCoroutine(
    private val device: DockDeviceImpl,
    private val manager: DockManagerImpl
) {
    suspend fun CoroutineScope.run() {
        val collector = DockStateCollector(manager)
        device.stateFlow.collect(collector)
    }
}
