/*
 * Reads the dock manager's connection state and wraps it in the handler's DisconnectFlow. Each
 * value it yields goes to a DockStateReconnectLauncher bound to the given scope.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.dock.ReconnectOnDockDisconnectHandlerImpl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class DockDisconnectCollector(
    private val handler: ReconnectOnDockDisconnectHandlerImpl
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dockStateFlow = handler.dockManager.connectionState
        val filteredFlow = ReconnectOnDockDisconnectHandlerImpl.DisconnectFlow(dockStateFlow, handler)
        val action = DockStateReconnectLauncher(handler, scope)
        // collectLatest cancels the action still running for an earlier value when a new one
        // arrives, so only the newest value is acted on.
        filteredFlow.collectLatest(action)
    }
}
