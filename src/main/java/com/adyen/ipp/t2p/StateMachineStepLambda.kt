/*
 * A coroutine body bound to a KernelPaymentParentState, whose create, invoke and invokeSuspend are
 * native. Building one calls native code twice: first for an array made from the state and
 * continuation, which configures the superclass, then in init with the new object and that array.
 * The companion loads ipp_pttp beforehand, so both native functions can be resolved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPaymentParentState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.jvm.functions.Function2

/**
 * The arity is taken from os[1] and the continuation from os[2]; os[0] is not read here.
 */
internal class StateMachineStepLambda private constructor(
    kernelPaymentParentState: KernelPaymentParentState,
    os: Array<Any?>,
) : kotlin.coroutines.jvm.internal.SuspendLambda(
    (os[1] as Value).i,
    os[2] as kotlin.coroutines.Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
    external override fun create(receiver: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>

    external override fun invoke(first: Any?, second: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    constructor(kernelPaymentParentState: KernelPaymentParentState, continuation: kotlin.coroutines.Continuation<Any?>?) : this(kernelPaymentParentState, `$ipp_pttp$Bb29f4393`(kernelPaymentParentState, continuation))

    val stateMachine: KernelPaymentParentState = kernelPaymentParentState
    /**
     * step starts at 0, and no Kotlin code here changes it.
     */
    var step: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(154382083)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bb29f4393`(
            kernelPaymentParentState: KernelPaymentParentState,
            continuation: kotlin.coroutines.Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eb29f4393`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$Eb29f4393`(this, os)
    }
}
