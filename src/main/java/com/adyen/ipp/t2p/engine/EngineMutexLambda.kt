/*
 * Runs TapToPayEngine work as a two-argument suspending lambda on Kotlin's internal SuspendLambda,
 * holding a Mutex and an ObjectRef box, so a value written to the box's element is visible to any
 * other holder of that box.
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
internal class EngineMutexLambda(
   private val engine: TapToPayEngine,
   private val guardMutex: Mutex,
   private val outcome: Ref.ObjectRef<Any?>,
   completion: Continuation<Any?>?,
): SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
   /**
    * Starts null and is a separate field from the guardMutex passed to the constructor.
    */
   var mutex: Mutex? = null
   /**
    * Starts null and is a separate field from the outcome box passed to the constructor.
    */
   var objectRef: Ref.ObjectRef<Any?>? = null
   var cachedEngine: TapToPayEngine? = null
   var label = 0
   var lastValue: Any? = null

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
