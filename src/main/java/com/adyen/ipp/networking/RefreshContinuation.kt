/*
 * Continuation frame owned by a LocalCryptoHandler whose invokeSuspend, run each time the
 * coroutine resumes, lives in the native ipp_n library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RefreshContinuation(
  @JvmField val owner: LocalCryptoHandler,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    companion object {
        /**
         * Loaded before Loader.l runs, following declaration order.
         */
        init { System.loadLibrary("ipp_n") }
        init { Loader.l(1721504957) }
    }

    @JvmField var state: Any? = null

    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
