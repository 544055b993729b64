/*
 * Suspend lambda that carries a KernelCardFailureEvent into coroutine code whose create, invoke
 * and invokeSuspend are all native. Building it takes two phases. The public constructor gets an
 * array from the native B function before any object exists. The private constructor gives
 * SuspendLambda the arity from index 1 and the completion from index 2, and the init block then
 * hands the new object and the same array to the native E function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lambda for [TapToPayInternalEvent.KernelCardFailureEvent] handling.
 */
class CardFailureEventLambda private constructor(
    @JvmField val event: TapToPayInternalEvent.KernelCardFailureEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * Declared above the init block, so its zero is assigned before the E call runs and anything
     * that call writes here is kept.
     */
    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(event: TapToPayInternalEvent.KernelCardFailureEvent, completion: Continuation<Any?>?) :
        this(event, `$ipp_pttp$B13b066cc`(event, completion))

    init {
        `$ipp_pttp$E13b066cc`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2116793552)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B13b066cc`(
            event: TapToPayInternalEvent.KernelCardFailureEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E13b066cc`(instance: Any?, values: Any?)
    }
}
