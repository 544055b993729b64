/*
 * Fetches the known devices from the view model's device manager and emits that result into the
 * view model's knownDevices flow when invoked.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.KnownDevicesListScreenViewModel

private class KnownDevicesLoadLambda(private val viewModel: KnownDevicesListScreenViewModel) {
    suspend operator fun invoke() {
        viewModel.knownDevices.emit(
            viewModel.deviceManager.getKnownDevices()
        )
    }
}
