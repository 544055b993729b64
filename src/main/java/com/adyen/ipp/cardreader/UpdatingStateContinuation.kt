/*
 * Emits a null state through the owner's emitState by casting the bound reference to a suspend
 * function that takes a nullable state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader
import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

class UpdatingStateContinuation(private val owner: FirmwareUpdatingStateChannelCollector<*>) {

    suspend fun emit(): Unit? {
        return (owner::emitState as suspend (FirmwareUpdatingState?) -> Unit)(null)
    }
}
