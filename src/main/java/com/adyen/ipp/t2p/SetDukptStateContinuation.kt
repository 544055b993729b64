/*
 * Holds a suspended TapToPaySetDukptStateUseCase call between resumptions. invokeSuspend runs in
 * the ipp_pttp native library, and the use case, label and savedInput are carried on the frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.domain.usecases.TapToPaySetDukptStateUseCase
import ipp_pttp.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SetDukptStateContinuation(
    @JvmField val setDukptStateUseCase: TapToPaySetDukptStateUseCase,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    /**
     * A new frame begins at label 0.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var savedInput: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(523019277)
        }
    }
}
