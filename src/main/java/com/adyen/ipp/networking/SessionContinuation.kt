/*
 * Suspended-call frame for ModeOfOperationRepositoryImpl; resuming it runs the native
 * invokeSuspend from the ipp_n library, and unlike the LocalCryptoHandler frames its completion
 * may be any Continuation, not just a ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SessionContinuation(
  @JvmField val owner: ModeOfOperationRepositoryImpl,
  completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    companion object {
        /**
         * Loaded before Loader.l runs below.
         */
        init { System.loadLibrary("ipp_n") }
        init { Loader.l(-305475949) }
    }

    @JvmField var state: Any? = null

    @JvmField var label: Int = 0

    @JvmField var target: ModeOfOperationRepositoryImpl? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
