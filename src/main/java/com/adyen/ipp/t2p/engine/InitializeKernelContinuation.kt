/*
 * Keeps the state of an InitializeKernel command across suspensions on Kotlin's internal
 * ContinuationImpl: the command, a Mutex reference, a last value and a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

/**
 * Continuation for initialize command execution.
 */
internal class InitializeKernelContinuation(
   private val engine: TapToPayEngine,
   completion: Continuation<Any?>?,
): ContinuationImpl(completion) {
   var result: Any? = null
   var initializeCommand: TapToPayCommand.InitializeKernel? = null
   var mutex: Mutex? = null
   var lastValue: Any? = null
   var label = 0

    /**
     * Entered on resumption with the outcome of the last suspension, wrapped as a Result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        TODO()
    }
}
