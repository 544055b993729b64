/*
 * Continuation frame for a suspending TapToPayStartTransactionUseCaseImpl call whose invokeSuspend
 * runs in ipp_pttp. Besides label, it carries across suspension points the current use case, the
 * input, a saved continuation object, a transaction id string and a payload.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.domain.usecases.TapToPayStartTransactionUseCaseImpl
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StartTransactionContinuation(
    @JvmField val useCase: TapToPayStartTransactionUseCaseImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    /**
     * Fresh frames start at 0.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var currentUseCase: TapToPayStartTransactionUseCaseImpl? = null

    @JvmField
    var savedInput: Any? = null

    @JvmField
    var savedContinuation: Any? = null

    @JvmField
    var savedTransactionId: String? = null

    @JvmField
    var savedPayload: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1773834916)
        }
    }
}
