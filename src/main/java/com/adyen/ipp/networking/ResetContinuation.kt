/*
 * Coroutine frame for a LocalCryptoHandler call; every resume enters the native invokeSuspend, and
 * a result that is not a suspension is forwarded to completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ResetContinuation(
  @JvmField val owner: LocalCryptoHandler,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    companion object {
        /**
         * Executes before the Loader.l initializer beneath it.
         */
        init { System.loadLibrary("ipp_n") }
        init { Loader.l(1719443136) }
    }

    @JvmField var state: Any? = null

    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
