/*
 * Continuation tied to a TokenRepositoryValidator, with a native invokeSuspend. Besides result and
 * label it keeps a SampleStore field, the type that the validator's suspending validate takes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RepositoryValidationContinuation(
    @JvmField val validator: TokenRepositoryValidator,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var sample: SampleStore? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1163332651)
        }
    }
}
