/*
 * Forwards every FirmwareUpdatingState it collects to the wrapped ProducerScope by calling send.
 * Because equals accepts any FlowCollector that is also a FunctionAdapter and compares delegates,
 * instances compare by the send reference they wrap.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Sends each firmware updating state to the producer scope.
 */
class ProducerFlowCollector(
    private val producer: ProducerScope<FirmwareUpdatingState>
) : FlowCollector<FirmwareUpdatingState>, FunctionAdapter {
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

    /**
     * Hashes the same delegate that equals compares, so equal objects also hash alike.
     */
    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
