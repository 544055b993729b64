/*
 * Adapts a producer scope into a flow collector: each emitted firmware-updating state goes to the
 * scope's send, which suspends until the channel accepts it. Equality and hashing use a function
 * reference to send on the same scope, so two collectors over one scope compare equal.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState

import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class ChannelSendCollector(
    private val producerScope: ProducerScope<FirmwareUpdatingState>
) : FlowCollector<FirmwareUpdatingState>, FunctionAdapter {
    override suspend fun emit(value: FirmwareUpdatingState): Unit {
        producerScope.send(value)
    }

    // Equality follows the wrapped send reference.
    override fun equals(other: Any?): Boolean {
        // Any other type, including a plain FlowCollector that sends to the same scope, is
        // unequal.
        if (other is FlowCollector<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        // A new reference is built on each call, and reference equality compares receiver, owner,
        // name and signature rather than identity.
        return FunctionReferenceImpl(
            2,
            producerScope,
            ProducerScope::class.java,
            "send",
            "send(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
            0
        )
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
