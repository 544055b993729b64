/*
 * Callable object that, when invoked, logs the call, then stops the view model's dock-attached
 * timer checker and unregisters its known-devices broadcast receiver.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.core.logging.api.methodCall

internal class PauseEventHandlerRef(
    private val receiver: KnownDevicesListScreenViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.logger.methodCall("PairedDevicesListScreenViewModel", "unregisterKnownDevicesObserver")
        with(receiver) {
            dockAttachedTimerChecker.stopChecking()
            broadcastManager.unregister(knownDevicesReceiver)
        }
    }
}
