/*
 * Starts and stops a coroutine that watches dock state for disconnects. startListening launches
 * DockDisconnectCollector on the application scope with the IO dispatcher. DisconnectFlow wraps a
 * dock-state StateFlow and, through DisconnectFilterCollector, forwards only disconnected states
 * seen while the dock manager still records a last connected dock.
 */
package com.adyen.ipp.cardreader.device.dock

import com.adyen.ipp.cardreader.DockDisconnectCollector
import com.adyen.ipp.api.internal.device.ReconnectOnDockDisconnectHandler
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.usb.UsbSystemInterface
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Reconnect the dock manager after a disconnect event
 */
class ReconnectOnDockDisconnectHandlerImpl(
    private val applicationScope: CoroutineScope,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    internal val usbSystemInterface: UsbSystemInterface,
    internal val dockManager: DockManager,
) : ReconnectOnDockDisconnectHandler {
    internal var startJob
        : Job? = null

    private var listenJob
        : Job? = null

    override fun startListening() {
        // The job is kept so that stopListening can cancel it.
        listenJob = applicationScope.launch(
            context = coroutineDispatcherProvider.ioDispatcher
        ) {
            DockDisconnectCollector(this@ReconnectOnDockDisconnectHandlerImpl)(this)
        }
    }

    override fun stopListening() {
        listenJob?.cancel()
    }

    // Passes on disconnects only when a dock was connected before
    private class DisconnectFilterCollector(
        private val collector: FlowCollector<DockState>,
        private val impl: ReconnectOnDockDisconnectHandlerImpl,
    ): FlowCollector<DockState> {
        override suspend fun emit(value: DockState) {
            // Other states are dropped, as are disconnects while lastConnectedDockInfo is null.
            if (value is DockState.Disconnected && impl.dockManager.lastConnectedDockInfo != null) {
                collector.emit(value)
            }
        }
    }

    internal class DisconnectFlow(
        private val flow: StateFlow<DockState>,
        private val impl: ReconnectOnDockDisconnectHandlerImpl
    ): Flow<DockState> {
        override suspend fun collect(collector: FlowCollector<DockState>) {
            // Each collect starts a fresh collection of the StateFlow, which never completes by
            // itself, so it ends only by cancellation.
            flow.collect(DisconnectFilterCollector(collector, impl))
        }
    }
}
