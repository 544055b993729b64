/*
 * Holds the per-call state of a suspending TapToPayEngine call on Kotlin's internal
 * ContinuationImpl, which the suppressions make reachable; on resumption, invokeSuspend receives
 * the prior result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for a suspending call on [TapToPayEngine].
 */
internal class EngineContinuation(
   private val engine: TapToPayEngine,
   completion: Continuation<Any?>?,
): ContinuationImpl(completion) {
   var cachedEngine: TapToPayEngine? = null
   var state: Any? = null
   var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        TODO()
    }
}
