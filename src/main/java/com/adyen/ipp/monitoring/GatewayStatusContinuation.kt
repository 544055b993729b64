/*
 * Continuation for a suspending AttestationGateway call, with the same fields as
 * GatewayRequestContinuation. invokeSuspend is native, and the ContinuationImpl base resumes
 * completion with the outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class GatewayStatusContinuation(
    @JvmField val gateway: AttestationGateway,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedGateway: AttestationGateway? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(844820802)
        }
    }
}
