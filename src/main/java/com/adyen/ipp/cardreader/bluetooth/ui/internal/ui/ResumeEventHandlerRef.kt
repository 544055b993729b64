/*
 * Callable object that registers the view model's known-devices observer again each time it is
 * invoked.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

internal class ResumeEventHandlerRef(
    private val receiver: KnownDevicesListScreenViewModel
) : () -> Unit {
    override fun invoke() {
        receiver.registerKnownDevicesObserver()
    }
}
