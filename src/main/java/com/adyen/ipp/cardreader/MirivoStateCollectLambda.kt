/*
 * Suspending task that collects the Mirivo reader's state flow with a DisconnectSignalCollector
 * tied to the given MirivoCallback producer scope; it stays suspended until that flow completes or
 * the coroutine is cancelled.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.DisconnectSignalCollector
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader.MirivoCardReaderState
import com.adyen.ipp.cardreader.engine.MirivoCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

class MirivoStateCollectLambda(
    private val impl: MirivoCardReaderImpl,
    private val scope: ProducerScope<MirivoCallback>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        impl.readerState.collect(DisconnectSignalCollector<MirivoCardReaderState>(scope))
    }
}
