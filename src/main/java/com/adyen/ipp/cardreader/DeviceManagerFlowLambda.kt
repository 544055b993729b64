/*
 * Builds a cold Flow from a binder registration block. Each collection opens a fresh callbackFlow
 * and runs DeviceManagerCallbackFlow in it, so the registration lasts exactly as long as that
 * collection.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.ipc.FlowReference
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class DeviceManagerFlowLambda<T : Any?>(
    private val block: (ProducerScope<T>, DeviceManagerBinder) -> FlowReference,
) {

    operator fun invoke(binder: DeviceManagerBinder): Flow<T> = callbackFlow {
        DeviceManagerCallbackFlow(block, binder).invoke(this)
    }
}
