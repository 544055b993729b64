/*
 * Continuation tied to a TokenSigner, holding a TokenSignRequest, an untyped saved receiver and
 * argument, result and label as plain fields. invokeSuspend is native, and completion is resumed
 * through ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenSignContinuation(
    @JvmField val signer: TokenSigner,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedReceiver: Any? = null
    @JvmField var savedArgument: Any? = null
    @JvmField var request: TokenSignRequest? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1659351231)
        }
    }
}
