/*
 * Suspends until the manager's bonding-state flow emits SUCCESS and returns it; FAILED propagates
 * the check's IOException out of first.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class WaitForPairingContinuation(val manager: DeviceConnectionManagerImpl) :
    suspend (CoroutineScope) -> BluetoothPairingState {
    override suspend operator fun invoke(scope: CoroutineScope) = manager.bondingState.first(PairingResultCheck(manager))
}
