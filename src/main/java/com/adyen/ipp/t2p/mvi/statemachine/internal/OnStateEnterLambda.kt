/*
 * Suspend lambda bound to a KernelCardDetectedState, whose create, invoke and invokeSuspend are
 * native. The public constructor gets an array from the native B function. The private constructor
 * takes the arity from the Value at index 1 and the completion from index 2. The init block then
 * lets the native E function finish the object with the same array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda bound to a [KernelCardDetectedState].
 */
class OnStateEnterLambda private constructor(
    @JvmField val state: KernelCardDetectedState,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(state: KernelCardDetectedState, completion: Continuation<Any?>?) :
        this(state, `$ipp_pttp$Bede7e216`(state, completion))

    /**
     * The class declares no field of its own before this block, so the E call is the last step of
     * construction.
     */
    init {
        `$ipp_pttp$Eede7e216`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs at class initialisation, before the constructor calls the native B function;
        // loadLibrary throws UnsatisfiedLinkError if the library is absent.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1000404227)
        }

        // Called before the superclass constructor, so it gets only the state and completion,
        // never the object being built.
        @JvmStatic
        private external fun `$ipp_pttp$Bede7e216`(
            state: KernelCardDetectedState,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eede7e216`(instance: Any?, values: Any?)
    }
}
