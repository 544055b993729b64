/*
 * Wraps a TapToPayEngine and a StartTransaction command in a two-argument suspending lambda built
 * on Kotlin's internal SuspendLambda, which the suppressions expose.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

/**
 * Lambda for executing startTransaction command.
 */
internal class StartTransactionLambda(
   private val engine: TapToPayEngine,
   private val transaction: TapToPayCommand.StartTransaction,
   completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
   var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        TODO()
    }

    /**
     * Takes the scope and the continuation as Any?, as Function2<Any?, Any?, Any?> requires.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        TODO()
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        TODO()
    }
}
