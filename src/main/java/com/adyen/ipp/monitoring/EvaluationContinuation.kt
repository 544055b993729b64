/*
 * Suspension frame for a suspending call on a DeviceRiskChecker. Between resumptions it keeps a
 * SampleStore, a RiskResult and a generic value for the native invokeSuspend. The suppressions
 * allow subclassing the stdlib-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EvaluationContinuation(
    @JvmField val owner: DeviceRiskChecker,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var value: Any? = null
    @JvmField var store: SampleStore? = null
    @JvmField var riskResult: RiskResult? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(731772955)
        }
    }
}
