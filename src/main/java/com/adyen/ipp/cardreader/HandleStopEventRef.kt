/*
 * Stops device discovery for the view model. It logs the call and unregisters the discovery
 * receiver right away, then launches StopDiscoveryCoroutine in viewModelScope, so invoke returns
 * before stopDiscovery finishes.
 */
package com.adyen.ipp.cardreader

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.coroutines.launch

/**
 * Function reference to handleStopEvent of [DiscoveredDevicesListScreenViewModel].
 */
class HandleStopEventRef(
    private val receiver: DiscoveredDevicesListScreenViewModel,
) : Function0<Unit> {
    override fun invoke() {
        val viewModel = receiver
        viewModel.logger.methodCall("PairNewDeviceScreenViewModel", "handleStopEvent")
        viewModel.broadcastManager.unregister(viewModel.discoveryReceiver)
        // Cancelled with viewModelScope when the view model is cleared.
        receiver.viewModelScope.launch { StopDiscoveryCoroutine(viewModel).stopDiscovery() }
    }
}
