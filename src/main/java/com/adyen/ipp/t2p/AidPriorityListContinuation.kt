/*
 * Holds the resumable state of a suspend call on DefaultGetAidPriorityListUseCase, and native
 * invokeSuspend does the resuming once the companion has loaded ipp_pttp.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import ipp_pttp.Loader

internal class AidPriorityListContinuation(
    useCase: com.adyen.ipp.t2p.domain.usecases.DefaultGetAidPriorityListUseCase,
    continuation: kotlin.coroutines.Continuation<Any?>?,
) : kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?
    val useCase: com.adyen.ipp.t2p.domain.usecases.DefaultGetAidPriorityListUseCase = useCase
    /**
     * step, data, index and aidPriorities start at 0 or null, and no Kotlin code in this class
     * writes them.
     */
    var step: Int = 0
    var data: Any? = null
    var index: Int = 0
    var aidPriorities: List<*>? = null

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-443986143)
        }

    }
}
