/*
 * Holds the frame of a suspending call on a TapToPayCallbackUseCase: the use case, a second
 * use-case slot, the last result and a label. Resuming it is left to the native invokeSuspend,
 * whose library the companion loads when the class is first used.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.domain.usecases.TapToPayCallbackUseCase
import ipp_pttp.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TapToPayCallbackContinuation(
    @JvmField val useCase: TapToPayCallbackUseCase,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    @JvmField
    var savedUseCase: TapToPayCallbackUseCase? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(108281512)
        }
    }
}
