/*
 * Callable object that, when invoked, logs the call and unregisters only the view model's
 * bluetooth broadcast receiver, leaving its other receivers and checkers untouched.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.core.logging.api.methodCall

internal class StopEventHandlerRef(
    private val receiver: KnownDevicesListScreenViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.logger.methodCall("PairedDevicesListScreenViewModel", "unregisterUSBPermissionObserver")
        with(receiver) {
            broadcastManager.unregister(bluetoothReceiver)
        }
    }
}
