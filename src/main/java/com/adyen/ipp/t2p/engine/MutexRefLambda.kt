/*
 * Has the same shape as EngineMutexLambda with the constructor arguments reordered: the Mutex
 * first, then the engine and an ObjectRef box shared with the caller, all on Kotlin's internal
 * SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.sync.Mutex

/**
 * Suspending lambda guarded by a [Mutex].
 */
internal class MutexRefLambda(
   private val guardMutex: Mutex,
   private val engine: TapToPayEngine,
   private val outcome: Ref.ObjectRef<Any?>,
   completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
   /**
    * Starts null and is a separate field from guardMutex.
    */
   var mutex: Mutex? = null
   /**
    * Starts null and is a separate field from outcome; only writes to the outcome box are visible
    * to its other holders.
    */
   var objectRef: Ref.ObjectRef<Any?>? = null
   var label = 0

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
