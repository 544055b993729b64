/*
 * Feeds each disconnected state derived from the connection manager's state flow to a
 * ReconnectOnConnectionChange handler, and collectLatest cancels a still-running handler call when
 * a newer state arrives.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.ReconnectOnConnectionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend fun collectReconnectState(
    scope: CoroutineScope,
    impl: ReconnectOnDisconnectHandlerImpl
) {
    val state = impl.deviceConnectionManager.state
    with(impl) { state.disconnectedStates() }
        .collectLatest(
            ReconnectOnConnectionChange(impl, scope, null) as suspend (DeviceConnectionManagerState) -> Unit
        )
}
