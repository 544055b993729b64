/*
 * A coroutine continuation for an OnlineTransactionManagerImpl call whose invokeSuspend is native,
 * with mutable fields that it can read and write. The file-level suppression is what lets this
 * class extend ContinuationImpl, which is internal to the Kotlin standard library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import ipp_pc.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class NativeOwnerContinuation(
    private val outer: OnlineTransactionManagerImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var owner: OnlineTransactionManagerImpl? = null
    var state: TransactionReferenceHolder? = null
    var value: Any? = null
    var data: TransactionRecord2? = null
    var extra: Any? = null
    var label: Int = 0

    /**
     * The standard library calls this when the continuation resumes. Unless it returns
     * COROUTINE_SUSPENDED, its value is then passed on to completion.
     */
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    private companion object {
        init {
            Loader.l(-1403103488)
        }
    }
}
