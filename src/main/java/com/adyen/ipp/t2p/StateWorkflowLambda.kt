/*
 * A suspend lambda around a KernelTransactionParentState whose create, invoke and invokeSuspend
 * all run in the ipp_pttp native library. Setup takes two native calls in order. The first builds
 * the array the super constructor reads, slot 1 for arity and slot 2 for completion, and the init
 * block then passes the array back to finish the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.statemachine.internal.KernelTransactionParentState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class StateWorkflowLambda private constructor(
    @JvmField val workflow: KernelTransactionParentState,
    setup: Array<Any?>,
) :
    SuspendLambda((setup[1] as Value).i, setup[2] as Continuation<Any?>?), (Any?, Any?) -> Any? {

    /**
     * Starts null and is not touched by Kotlin code in this class.
     */
    @JvmField
    var savedInput: Any? = null

    // The native side supplies the super constructor arguments and finishes the setup.
    constructor(workflow: KernelTransactionParentState, completion: Continuation<*>?) :
        this(workflow, `$ipp_pttp$Bb2c9a09c`(workflow, completion))

    init {
        `$ipp_pttp$Eb2c9a09c`(this, setup)
    }

    external override fun invoke(value: Any?, completion: Any?): Any?

    external override fun create(value: Any?, completion: Continuation<*>):
        Continuation<Unit>

    public external override fun invokeSuspend(result: Result<Any?>): Any?
    companion object {
        @JvmStatic
        private external fun `$ipp_pttp$Bb2c9a09c`(
            workflow: KernelTransactionParentState,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eb2c9a09c`(instance: Any?, setup: Any?)

        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-190229317)
        }
    }
}
