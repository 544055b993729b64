/*
 * Holds the resumable state of a suspend call on a KernelPaymentParentState. Native invokeSuspend
 * does the resuming, after ipp_pttp has been loaded during class initialisation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPaymentParentState
import ipp_pttp.Loader

internal class StateMachineContinuation(owner: KernelPaymentParentState, continuation: kotlin.coroutines.Continuation<Any?>?) :
    kotlin.coroutines.jvm.internal.ContinuationImpl(continuation) {
    public external override fun invokeSuspend(result: Result<Any?>): Any?
    val owner: KernelPaymentParentState = owner
    /**
     * stateMachine, data and step start as null, null and 0, and no Kotlin code here writes them;
     * owner is fixed at construction.
     */
    var stateMachine: KernelPaymentParentState? = null
    var data: Any? = null
    var step: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(708106154)
        }

    }
}
