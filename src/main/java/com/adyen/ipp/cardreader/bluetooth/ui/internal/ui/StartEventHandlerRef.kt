/*
 * Callable object that registers the view model's USB permission observer each time it is invoked.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

internal class StartEventHandlerRef(
    private val receiver: KnownDevicesListScreenViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.registerUsbPermissionObserver()
    }
}
