/*
 * Adapts a ProducerScope to FlowCollector, so each FirmwareUpdatingState from an upstream flow is
 * sent into that channel.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.firmware.FirmwareUpdatingState
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards collected [FirmwareUpdatingState] values to a [ProducerScope].
 */
class FirmwareUpdateFlowCollector(
    @JvmField val scope: ProducerScope<FirmwareUpdatingState>,
) : FlowCollector<FirmwareUpdatingState>, FunctionAdapter {

    override suspend fun emit(value: FirmwareUpdatingState) {
        // send suspends while the channel cannot take the value, which holds the upstream flow to
        // the consumer's pace.
        scope.send(value)
    }

    override fun equals(other: Any?): Boolean {
        // Equality goes through the send reference bound to scope, so two collectors over the same
        // scope compare equal, and hashCode uses the same delegate.
        return other is FlowCollector<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun getFunctionDelegate(): Function<*> =
        FunctionReferenceImpl(2, scope, ProducerScope::class.java, "send", "send(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0)
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
