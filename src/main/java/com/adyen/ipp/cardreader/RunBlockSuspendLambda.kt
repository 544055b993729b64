/*
 * Turns block into a two-argument suspend lambda that runs it synchronously. Each invoke ignores
 * its first argument, creates a new instance bound to the given continuation and calls
 * invokeSuspend, which returns Unit without ever returning COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * @suppress
 */
@Suppress("UNCHECKED_CAST")
class RunBlockSuspendLambda(@JvmField val block: () -> Unit, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(p1: Any?, p2: Continuation<*>): Continuation<Unit> {
        return RunBlockSuspendLambda(this.block, p2 as Continuation<Any?>) as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = create(p1, p2 as Continuation<*>)
        return (lambda as RunBlockSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(p0: Result<Any?>): Any? {
        // If the result is a failure, it is thrown and block is skipped.
        p0.getOrThrow()
        this.block()

        return Unit
    }
}
