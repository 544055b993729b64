/*
 * Continuation tied to an AttestationTokenValidator, with the fields of TokenCheckContinuation
 * except savedLocal and validation. The native invokeSuspend drives it, and completion is resumed
 * through ContinuationImpl when it ends.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenCompareContinuation(
    @JvmField val validator: AttestationTokenValidator,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedValidator: AttestationTokenValidator? = null
    @JvmField var sample: SampleStore? = null
    @JvmField var savedArgument: Any? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(411595890)
        }
    }
}
