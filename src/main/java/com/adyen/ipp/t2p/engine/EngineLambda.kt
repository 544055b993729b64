/*
 * Wraps a TapToPayEngine in a two-argument suspending lambda built on Kotlin's internal
 * SuspendLambda, which the file's suppressions allow this class to subclass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Suspending lambda bound to a [TapToPayEngine].
 */
internal class EngineLambda(
   private val engine: TapToPayEngine,
   completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
   var label = 0

    /**
     * Builds the coroutine instance that the lambda runs as, bound to the given completion.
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
