/*
 * A coroutine body over a KernelPaymentParentState and a list, with native create, invoke and
 * invokeSuspend. The public constructor gets an array from native code, built from the state, the
 * list and the continuation. The superclass takes its arity and continuation from that array, and
 * init passes the new object and the array to native code. ipp_pttp is loaded in the companion,
 * which runs before any of this.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPaymentParentState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.jvm.functions.Function2

/**
 * Reads os[1] as the arity and os[3] as the continuation; os[0] and os[2] are not read here.
 */
internal class StateMachineListLambda private constructor(
    kernelPaymentParentState: KernelPaymentParentState,
    list: List<*>,
    os: Array<Any?>,
) : kotlin.coroutines.jvm.internal.SuspendLambda(
    (os[1] as Value).i,
    os[3] as kotlin.coroutines.Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
    external override fun create(receiver: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>

    external override fun invoke(first: Any?, second: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    constructor(kernelPaymentParentState: KernelPaymentParentState, list: List<*>, continuation: kotlin.coroutines.Continuation<Any?>?) : this(kernelPaymentParentState, list, `$ipp_pttp$B4ce33c7f`(kernelPaymentParentState, list, continuation))

    val stateMachine: KernelPaymentParentState = kernelPaymentParentState
    val actions: List<*> = list
    /**
     * step starts at 0, and no Kotlin code here changes it; actions holds the list that was passed
     * to the constructor.
     */
    var step: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-847165757)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B4ce33c7f`(
            kernelPaymentParentState: KernelPaymentParentState,
            list: List<*>,
            continuation: kotlin.coroutines.Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E4ce33c7f`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$E4ce33c7f`(this, os)
    }
}
