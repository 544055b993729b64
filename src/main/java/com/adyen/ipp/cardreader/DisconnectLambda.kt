/*
 * A suspending callback that asks the given connection manager to disconnect each time it is
 * invoked.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl

import kotlinx.coroutines.CoroutineScope

internal class DisconnectLambda(
    private val manager: DeviceConnectionManagerImpl,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        manager.disconnect()
    }
}
