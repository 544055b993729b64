/*
 * Continuation frame that keeps a KernelOnlineProcessingStateImpl owner and, through
 * ContinuationImpl, resumes the given completion when done. Unlike the lambdas it is built
 * directly with no native construction step, and its public savedState, result and label fields
 * start empty for the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KernelOnlineProcessingContinuation(
    @JvmField val owner: KernelOnlineProcessingStateImpl,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField
    var savedState: KernelOnlineProcessingStateImpl? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-898810319)
        }
    }
}
