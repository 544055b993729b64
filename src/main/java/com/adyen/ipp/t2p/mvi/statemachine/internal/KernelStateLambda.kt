/*
 * Suspend lambda bound to a KernelTransactionParentState owner, with create, invoke and
 * invokeSuspend implemented natively. The native B function gets the owner and completion before
 * any object exists. The private constructor reads the arity from index 1 and the completion from
 * index 2, and the init block passes the object and the array to the native E function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda bound to a [KernelTransactionParentState].
 */
class KernelStateLambda private constructor(
    @JvmField val owner: KernelTransactionParentState,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Initialised to zero before the init block, so the native call there can change it without
     * the change being lost.
     */
    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(owner: KernelTransactionParentState, completion: Continuation<Any?>?) :
        this(owner, `$ipp_pttp$Beef3e7fc`(owner, completion))

    /**
     * Needs the same array the B function returned, which is why the private constructor keeps it
     * as a parameter.
     */
    init {
        `$ipp_pttp$Eeef3e7fc`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs before any constructor, so the native functions are available when the public
        // constructor calls B.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1137554948)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Beef3e7fc`(
            owner: KernelTransactionParentState,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eeef3e7fc`(instance: Any?, values: Any?)
    }
}
