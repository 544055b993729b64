/*
 * Turns card reader connection states into pairing results. Connected gives PairingSuccess and
 * Disconnected gives PairingFailure, and both then cancel the scope it was given. All other states
 * are ignored.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.api.device.CardReaderState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.PairingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal class PairingStateCollector(
    private val viewModel: DiscoveredDevicesListScreenViewModel,
    private val scope: CoroutineScope
) : suspend (CardReaderState) -> Unit {
    override suspend fun invoke(state: CardReaderState) {
        when (state) {
            is CardReaderState.Connected -> {
                viewModel._pairingState.emit(PairingState.PairingSuccess)
                // The scope must hold a Job, or cancel throws IllegalStateException, and
                // cancelling stops its coroutines at their next suspension point.
                scope.cancel()
            }
            CardReaderState.Disconnected -> {
                viewModel._pairingState.emit(PairingState.PairingFailure)
                scope.cancel()
            }
            else -> Unit
        }
    }
}
