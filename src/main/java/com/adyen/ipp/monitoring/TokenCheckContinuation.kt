/*
 * Continuation tied to an AttestationTokenValidator, with a native invokeSuspend. Unlike
 * TokenCompareContinuation, it also holds savedLocal and a TokenValidation beside the saved
 * validator, SampleStore and argument. All are plain fields that native code can keep while the
 * call is suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenCheckContinuation(
    @JvmField val validator: AttestationTokenValidator,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedValidator: AttestationTokenValidator? = null
    @JvmField var sample: SampleStore? = null
    @JvmField var savedArgument: Any? = null
    @JvmField var savedLocal: Any? = null
    @JvmField var validation: TokenValidation? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-973367134)
        }
    }
}
