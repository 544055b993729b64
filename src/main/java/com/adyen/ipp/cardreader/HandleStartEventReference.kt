/*
 * Function reference to handleStartEvent on a DiscoveredDevicesListScreenViewModel. invoke casts
 * the stored receiver and calls that method, so a receiver of another type throws
 * ClassCastException.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel

import kotlin.jvm.internal.FunctionReferenceImpl

class HandleStartEventReference(
    viewModel: Any?
) : FunctionReferenceImpl(
    0,
    viewModel,
    DiscoveredDevicesListScreenViewModel::class.java,
    "handleStartEvent",
    "handleStartEvent()V",
    0
), Function0<Any?> {
    override fun invoke() {
        (receiver as DiscoveredDevicesListScreenViewModel).handleStartEvent()
    }
}
