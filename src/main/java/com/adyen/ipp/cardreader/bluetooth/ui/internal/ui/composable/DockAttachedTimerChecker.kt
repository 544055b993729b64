/*
 * Contract for running dock-attachment checks in a caller's coroutine scope, and stopping them.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import kotlinx.coroutines.CoroutineScope

interface DockAttachedTimerChecker {
    fun stopChecking()
    fun startChecking(coroutineScope: CoroutineScope)
}
