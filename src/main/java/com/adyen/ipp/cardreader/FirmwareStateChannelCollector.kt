/*
 * Forwards every value of a FirmwareUpdatingState flow into a ProducerScope by suspending on send,
 * so the downstream channel gets the states in order. Identity comes from getFunctionDelegate,
 * which builds a new bound reference to ProducerScope.send on each call; equals and hashCode both
 * work from that reference.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class FirmwareStateChannelCollector(@JvmField val producerScope: ProducerScope<FirmwareUpdatingState>): FlowCollector<FirmwareUpdatingState>, FunctionAdapter {

    override suspend fun emit(value: FirmwareUpdatingState) {
        producerScope.send(value)
    }

    // Two collectors are equal when they wrap the same ProducerScope::send reference
    override fun equals(other: Any?): Boolean {
        // Any other object, including a FlowCollector that is not a FunctionAdapter, is never
        // equal.
        if (other is FlowCollector<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> =
        FunctionReferenceImpl(
            2,
            producerScope,
            ProducerScope::class.java,
            "send",
            "send(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        )

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
