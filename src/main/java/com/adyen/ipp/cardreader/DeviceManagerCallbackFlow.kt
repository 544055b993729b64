/*
 * Bridges a binder registration into a producer scope. The block registers with the binder and
 * returns a FlowReference, and the call then suspends until the channel closes and finishes that
 * reference.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.ipc.FlowReference
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class DeviceManagerCallbackFlow<T : Any?>(
    private val block: (ProducerScope<T>, DeviceManagerBinder) -> FlowReference,
    private val binder: DeviceManagerBinder,
) {

    suspend operator fun invoke(scope: ProducerScope<T>) {
        val reference = block(scope, binder)
        scope.awaitClose {
            reference.finish()
        }
    }
}
