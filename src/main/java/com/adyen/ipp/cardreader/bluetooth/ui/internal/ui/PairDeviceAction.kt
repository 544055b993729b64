/*
 * Starts pairing with a discovered device. It stops discovery, sets the state to Pairing and
 * connects, then feeds each connection state to PairingStateCollector until that collector cancels
 * the given scope.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.lifecycle.viewModelScope
import com.adyen.ipp.cardreader.StopDiscoveryCoroutine
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.PairingState
import com.adyen.ipp.core.logging.api.methodCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class PairDeviceAction(
    private val model: DiscoveredDevicesListScreenViewModel,
    private val device: Device
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.logger.methodCall("PairNewDeviceScreenViewModel", "pairDevice")
        model.logger.methodCall("PairNewDeviceScreenViewModel", "handleStopEvent")
        model.broadcastManager.unregister(model.discoveryReceiver)
        // Discovery is stopped in a separate coroutine, and pairing goes on without waiting for
        // it.
        model.viewModelScope.launch {
            StopDiscoveryCoroutine(model).stopDiscovery()
        }

        // If the device is no longer in the discovered list, discovery stays stopped and no
        // pairing state is emitted.
        val deviceToPair = model.discoveredDevices.value.find { it.id == device.id } ?: return
        model._pairingState.emit(PairingState.Pairing)
        model.cardReaderManager.connect(deviceToPair)

        // collectLatest drops the handling of an older state as soon as a newer one arrives.
        model.cardReaderManager.connectionState.collectLatest {
            PairingStateCollector(model, scope).invoke(it)
        }
    }
}
