/*
 * Continuation tied to an AttestationService, with a saved service copy, result and label.
 * invokeSuspend is native, and the ContinuationImpl base resumes completion with whatever it
 * finally returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenRefreshContinuation(
    @JvmField val service: AttestationService,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedService: AttestationService? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(81459047)
        }
    }
}
