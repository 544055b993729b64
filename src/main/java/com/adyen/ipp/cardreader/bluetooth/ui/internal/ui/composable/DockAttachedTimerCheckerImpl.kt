package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import com.adyen.ipp.cardreader.DockAttachedTimerCoroutine
import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DockAttachedTimerCheckerImpl(
    internal val dockManager: DockManager,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : DockAttachedTimerChecker {

    internal var timerJob: Job? = null

    override fun stopChecking() {
        timerJob?.cancel()
    }

    /**
     * Polls only when the dock is Disconnected or Attached. Any other state cancels a running poll
     * instead.
     */
    override fun startChecking(coroutineScope: CoroutineScope) {
        when (dockManager.connectionState.value) {
            is DockState.Disconnected,
            is DockState.Attached,
            -> coroutineScope.launch(coroutineDispatcherProvider.ioDispatcher) {
                // The dock manager refreshes the state from the listed accessories; while the dock
                // stays Attached, the check is repeated every 500 ms in the stored timer job.
                DockAttachedTimerCoroutine(this@DockAttachedTimerCheckerImpl, coroutineScope).check()
            }

            else -> timerJob?.cancel()
        }
    }
}
