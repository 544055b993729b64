/*
 * Carries the state of a LoadTransactionTags call across suspensions on Kotlin's internal
 * ContinuationImpl: the engine, the tags command, a result slot and a label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p.engine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for loadTransactionTags command execution.
 */
internal class LoadTransactionTagsContinuation(
   private val engine: TapToPayEngine,
   completion: Continuation<Any?>?,
): ContinuationImpl(completion) {
   var cachedEngine: TapToPayEngine? = null
   var tags: TapToPayCommand.LoadTransactionTags? = null
   var result: Any? = null
   /**
    * Starts at zero for each new instance.
    */
   var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        TODO()
    }
}
