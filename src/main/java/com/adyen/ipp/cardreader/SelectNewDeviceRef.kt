/*
 * Resets pairing state without blocking: invoke starts ResetPairingStateAction as a coroutine in
 * the view model's scope and returns at once, and the action is cancelled if that scope is.
 */
package com.adyen.ipp.cardreader

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ResetPairingStateAction
import kotlinx.coroutines.launch

/**
 * Function reference to selectNewDeviceToPair of [DiscoveredDevicesListScreenViewModel].
 */
class SelectNewDeviceRef(
    private val receiver: DiscoveredDevicesListScreenViewModel,
) : Function0<Unit> {
    override fun invoke() {
        val viewModel = receiver
        viewModel.viewModelScope.launch(block = ResetPairingStateAction(viewModel))
    }
}
