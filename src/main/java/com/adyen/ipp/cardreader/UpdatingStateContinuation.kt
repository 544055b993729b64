package com.adyen.ipp.cardreader

class UpdatingStateContinuation(private val owner: FirmwareUpdatingStateChannelCollector<*>) {

    suspend fun emit(): Unit? {
        // Passes null as the state and returns emitState's result unchanged.
        return owner.emitState(null)
    }
}
