/*
 * Continuation tied to an AttestationService, with a native invokeSuspend. It holds an
 * AttestationSession (the type saveSession takes), an untyped saved receiver, result and label,
 * all as plain fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenPairContinuation(
    @JvmField val service: AttestationService,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedReceiver: Any? = null
    @JvmField var session: AttestationSession? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1809084580)
        }
    }
}
