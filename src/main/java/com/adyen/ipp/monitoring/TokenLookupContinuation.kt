/*
 * Continuation tied to an AttestationService, with a native invokeSuspend. Beside the saved
 * service, result and label, it keeps a MonitorParams field, the type that saveParams takes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenLookupContinuation(
    @JvmField val service: AttestationService,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedService: AttestationService? = null
    @JvmField var params: MonitorParams? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(2070659003)
        }
    }
}
