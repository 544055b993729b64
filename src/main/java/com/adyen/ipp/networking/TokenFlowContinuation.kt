// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.FlowCollector

/**
 * Frame for a suspending call on TaggedFlowCollector that keeps a kotlinx FlowCollector and two
 * strings, topic and tag, alongside result and label.
 */
public class TokenFlowContinuation(
    @JvmField public val owner: TaggedFlowCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    @JvmField public var sourceOwner: TaggedFlowCollector? = null

    /**
     * kotlinx flows require emit on a FlowCollector to come from the collecting coroutine, so any
     * emit made through this reference must run in that same coroutine.
     */
    @JvmField public var collector: FlowCollector<*>? = null

    @JvmField public var topic: String? = null

    @JvmField public var tag: String? = null

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1903862666)
        }
    }
}
