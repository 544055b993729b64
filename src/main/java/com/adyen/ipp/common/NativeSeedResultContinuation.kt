/*
 * A continuation like the owner one, but with fields for a seed lookup, including a
 * com.github.michaelbull Result and a done flag. Its resume logic lives in the native
 * invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.github.michaelbull.result.Result
import ipp_pc.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class NativeSeedResultContinuation(
    private val outer: OnlineTransactionManagerImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var owner: OnlineTransactionManagerImpl? = null
    var value: Any? = null
    var result: Result<*, *>? = null
    var done: Boolean = false
    var extra: Any? = null
    var label: Int = 0

    /**
     * The parameter is written as kotlin.Result because the imported
     * com.github.michaelbull.result.Result would otherwise shadow it; the two types differ.
     */
    public external override fun invokeSuspend(result: kotlin.Result<Any?>): Any?

    private companion object {
        init {
            Loader.l(1035043576)
        }
    }
}
