/*
 * Continuation tied to a TransformingCollector of any element type. It takes a general
 * Continuation<Any?> as completion and keeps only result and label for its native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenFetchContinuation(
    @JvmField val collector: TransformingCollector<*>,
    completion: Continuation<Any?>,
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1637793033)
        }
    }
}
