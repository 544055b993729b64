/*
 * Waits 500 ms, then starts the dock attached checker in the supplied coroutineScope rather than
 * in the caller's scope.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DockAttachedTimerCheckerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DockAttachedTimerLambda(
    private val checker: DockAttachedTimerCheckerImpl,
    val coroutineScope: CoroutineScope
) {

    suspend operator fun invoke() {
        delay(500)
        checker.startChecking(coroutineScope)
    }
}
