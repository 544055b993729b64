/*
 * A coroutine body over a KernelPaymentParentState and a TxDSLResult, whose create, invoke and
 * invokeSuspend are native. The public constructor has native code build an array from the state,
 * the result and the continuation, and the superclass takes its arity and continuation from that
 * array. init then passes the finished object and the array back to native code. The companion
 * loads ipp_pttp first, so these native calls can be resolved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelPaymentParentState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.jvm.functions.Function2

/**
 * Reads os[1] as the arity and os[3] as the continuation; os[0] and os[2] are not read here.
 */
internal class TxResultLambda private constructor(
    kernelPaymentParentState: KernelPaymentParentState,
    txDSLResult: TxDSLResult,
    os: Array<Any?>,
) : kotlin.coroutines.jvm.internal.SuspendLambda(
    (os[1] as Value).i,
    os[3] as kotlin.coroutines.Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
    external override fun create(receiver: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>

    external override fun invoke(first: Any?, second: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    constructor(kernelPaymentParentState: KernelPaymentParentState, txDSLResult: TxDSLResult, continuation: kotlin.coroutines.Continuation<Any?>?) : this(kernelPaymentParentState, txDSLResult, `$ipp_pttp$Baec30a2a`(kernelPaymentParentState, txDSLResult, continuation))

    val stateMachine: KernelPaymentParentState = kernelPaymentParentState
    val txResult: TxDSLResult = txDSLResult
    /**
     * step starts at 0, and no Kotlin code here changes it.
     */
    var step: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(336330967)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Baec30a2a`(
            kernelPaymentParentState: KernelPaymentParentState,
            txDSLResult: TxDSLResult,
            continuation: kotlin.coroutines.Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eaec30a2a`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$Eaec30a2a`(this, os)
    }
}
