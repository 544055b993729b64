/*
 * Continuation tied to a TokenRepositoryValidator2 that keeps only result and label. The native
 * invokeSuspend runs each step, and the ContinuationImpl base passes the final outcome to
 * completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SessionContinuation(
    @JvmField val validator: TokenRepositoryValidator2,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-2043060879)
        }
    }
}
