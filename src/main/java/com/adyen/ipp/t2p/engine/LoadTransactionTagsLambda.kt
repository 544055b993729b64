/*
 * Packs a TapToPayEngine and a LoadTransactionTags command into a two-argument suspending lambda
 * on Kotlin's internal SuspendLambda, made reachable by the suppressions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Lambda for loading transaction tags.
 */
internal class LoadTransactionTagsLambda(
   private val engine: TapToPayEngine,
   private val tags: TapToPayCommand.LoadTransactionTags,
   completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
   var label = 0
   var lastValue: Any? = null

    /**
     * Produces a new coroutine for the given completion, so that each run starts from its own
     * state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        TODO()
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        TODO()
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        TODO()
    }
}
