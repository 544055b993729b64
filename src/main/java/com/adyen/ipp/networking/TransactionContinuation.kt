/*
 * Suspended-call frame tied to a LocalCryptoHandler; the runtime resumes it via invokeSuspend,
 * which is implemented in the native ipp_n library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TransactionContinuation(
  @JvmField val owner: LocalCryptoHandler,
  completion: ContinuationImpl?
) : ContinuationImpl(completion) {

    companion object {
        /**
         * The library load precedes Loader.l because companion initializers run in order.
         */
        init { System.loadLibrary("ipp_n") }
        init { Loader.l(-1135256011) }
    }

    @JvmField var state: Any? = null

    @JvmField var label: Int = 0

    /**
     * Begins as null and is never set by Kotlin code in this class.
     */
    @JvmField var target: LocalCryptoHandler? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?
}
