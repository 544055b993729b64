/*
 * Waits for the dock connection to be established, then reads the dock state. When the dock is
 * attached, it restarts the shared timer job. When it is not attached, it only cancels any timer
 * that is already running.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DockAttachedTimerCheckerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DockAttachedTimerCoroutine(private val impl: DockAttachedTimerCheckerImpl, private val scope: CoroutineScope) {

    suspend fun check() {
        impl.dockManager.awaitConnection()
        val state = impl.dockManager.connectionState.value
        if (state !is DockState.Attached) {
            impl.timerJob?.cancel()
            return
        }
        // The previous timer is cancelled first so it does not keep running beside the newly
        // launched one.
        impl.timerJob?.cancel()
        impl.timerJob = scope.launch { DockAttachedTimerLambda(impl, scope)() }
    }
}
