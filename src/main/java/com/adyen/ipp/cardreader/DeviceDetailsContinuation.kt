/*
 * Exposes the view model's device-state building as a no-argument suspend function that calls
 * buildDeviceState with null each time.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceDetailsScreenViewModel

class DeviceDetailsContinuation(
    private val viewModel: DeviceDetailsScreenViewModel
) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return viewModel.buildDeviceState(null)
    }
}
