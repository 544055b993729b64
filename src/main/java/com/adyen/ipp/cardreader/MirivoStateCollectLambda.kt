package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.DisconnectSignalCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

class MirivoStateCollectLambda(
    private val impl: MirivoCardReaderImpl,
    private val scope: ProducerScope<Unit>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Every readerState value goes to the collector holding the producer scope; this returns
        // only when the flow ends.
        impl.readerState.collect(DisconnectSignalCollector(scope))
    }
}
