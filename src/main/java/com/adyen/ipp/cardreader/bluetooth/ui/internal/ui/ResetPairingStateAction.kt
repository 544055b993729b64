/*
 * Puts the pairing state of the discovered-devices view model back to None, replacing Pairing,
 * PairingSuccess or PairingFailure.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DiscoveredDevicesListScreenViewModel.PairingState
import kotlinx.coroutines.CoroutineScope

internal class ResetPairingStateAction(private val model: DiscoveredDevicesListScreenViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model._pairingState.emit(PairingState.None)
    }
}
