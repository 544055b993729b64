package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import com.adyen.ipp.cardreader.api.device.dock.DockState
import com.adyen.ipp.cardreader.device.dock.DockManager
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DockAttachedTimerCheckerImpl(
    private val dockManager: DockManager,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : DockAttachedTimerChecker {

    private var timerJob: Job? = null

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
                // The job is stored so stopChecking can cancel it. It is set only once the outer
                // coroutine runs.
                timerJob = coroutineScope.launch {
                    while (true) {
                        // When Attached without a running attached timer, the dock is assumed
                        // disconnected and polling ends. Otherwise it is rechecked every 500 ms.
                        if (dockManager.connectionState.value is DockState.Attached &&
                            !dockManager.checkIfAttachedTimerRunning()
                        ) {
                            dockManager.assumeDisconnected()
                            break
                        }
                        delay(500)
                    }
                }
            }

            else -> timerJob?.cancel()
        }
    }
}
