/*
 * A suspend lambda bound to a TransactionCompletedState, with creation, invocation and body all in
 * the ipp_pttp native library. The public constructor asks native code for a setup array. The
 * private constructor passes slot 1 as SuspendLambda's arity and slot 2 as the completion, and
 * init returns the array to native code to finish setup.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.TransactionCompletedState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class StateGraphLambda private constructor(
    @JvmField val stateGraph: TransactionCompletedState,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[2] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    /**
     * Coroutine resume point; starts at 0.
     */
    @JvmField
    var label: Int = 0

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(stateGraph: TransactionCompletedState, completion: Continuation<*>?) :
        this(stateGraph, `$ipp_pttp$Bb2e51b6e`(stateGraph, completion))

    init {
        `$ipp_pttp$Eb2e51b6e`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Bb2e51b6e`(
            stateGraph: TransactionCompletedState,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eb2e51b6e`(instance: Any?, setup: Any?)

        // Runs when the class loads, ahead of every external call.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(827546806)
        }
    }
}
