/*
 * Continuation tied to an AttestationTokenValidator that holds a Set, an untyped argument and an
 * Int index. The Set has the type of the first parameter of collectTokens and validateTokens.
 * invokeSuspend is native and works with these plain fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenSetContinuation(
    @JvmField val validator: AttestationTokenValidator,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedValidator: AttestationTokenValidator? = null
    @JvmField var values: Set<*>? = null
    @JvmField var savedArgument: Any? = null
    @JvmField var index: Int = 0
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(108121571)
        }
    }
}
