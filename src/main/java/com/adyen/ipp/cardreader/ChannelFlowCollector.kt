/*
 * Relays firmware update states from a flow into a producer's channel by sending each emitted
 * value to the wrapped ProducerScope. Its identity comes from a bound reference to that scope's
 * send, not from this object.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Collects firmware update state, then puts it on a channel
 */
class ChannelFlowCollector(
    private val producer: ProducerScope<FirmwareUpdatingState>
) : FlowCollector<FirmwareUpdatingState>, FunctionAdapter {
    /**
     * Suspends while the channel is full, so the upstream flow waits; a closed channel makes send
     * throw.
     */
    override suspend fun emit(value: FirmwareUpdatingState) {
        producer.send(value)
    }

    // Equality follows the wrapped ProducerScope.send reference.
    override fun getFunctionDelegate(): Function<*> =
        FunctionReferenceImpl(
            2, producer, ProducerScope::class.java, "send",
            "send(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0
        )

    override fun equals(other: Any?): Boolean =
        other is FlowCollector<*> && other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
