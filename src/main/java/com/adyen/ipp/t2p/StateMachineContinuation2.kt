/*
 * Continuation frame for a suspending call on a KernelPinProcessingStateImpl. The native
 * invokeSuspend in ipp_pttp resumes it from label, and the input and current machine are kept on
 * the frame across suspension.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPinProcessingStateImpl
import ipp_pttp.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class StateMachineContinuation2(
    @JvmField val stateMachine: KernelPinProcessingStateImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    /**
     * A fresh frame starts at 0.
     */
    @JvmField
    var label: Int = 0

    @JvmField
    var savedInput: Any? = null

    @JvmField
    var currentMachine: KernelPinProcessingStateImpl? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2100693734)
        }
    }
}
