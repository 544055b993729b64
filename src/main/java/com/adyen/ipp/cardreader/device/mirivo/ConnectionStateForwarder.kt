package com.adyen.ipp.cardreader.device.mirivo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch

/**
 * Mirrors the reader connection's state, mapped by MirivoReaderStateFlow, into the reader's
 * mutable state.
 */
class ConnectionStateForwarder(private val reader: MirivoCardReaderImpl) {

    /**
     * Suspends until the connection state flow completes or fails.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        MirivoReaderStateFlow(reader.deviceInterface.connectionState, reader)
            .catch { emit(MirivoCardReader.MirivoCardReaderState.Disconnected) }
            .collect(reader.mutableState)
    }
}
