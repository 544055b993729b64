/*
 * Continuation frame for a suspending TapToPaySetDukptPinStateUseCase call. The invokeSuspend in
 * the ipp_pttp native library resumes it using label and savedInput.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.domain.usecases.TapToPaySetDukptPinStateUseCase
import ipp_pttp.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SetDukptPinStateContinuation(
    @JvmField val setDukptPinStateUseCase: TapToPaySetDukptPinStateUseCase,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    /**
     * Starts at 0 for a fresh frame.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var savedInput: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1808865773)
        }
    }
}
