/*
 * Builds a suspend lambda over a cancelling-state handler and a cancellation event, whose
 * coroutine entry points create, invoke and invokeSuspend all run in the ipp_pttp native library.
 * Construction takes two steps: the public constructor asks a native helper for a value array, and
 * the private constructor hands parts of that array to SuspendLambda. The init block then passes
 * the instance and the same array to a second native helper. The companion initializer must load
 * the library before either helper is called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.t2p.mvi.statemachine.CancellationEvent
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Coroutine body for a cancellation event; arity, completion and body come from the ipp_pttp native library.
class CancellationLambda2 private constructor(
    handler: KernelCancellingState,
    event: CancellationEvent,
    values: Array<Any?>
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var state: TapToPayInternalState? = null

    @JvmField
    var currentHandler: KernelCancellingState? = null

    @JvmField
    var label: Int = 0

    /**
     * Keep handler and event above the init block: Kotlin runs property initializers and init
     * blocks in source order, so both fields are already assigned when the native helper receives
     * the instance.
     */
    @JvmField
    val handler: KernelCancellingState = handler

    @JvmField
    val event: CancellationEvent = event

    constructor(handler: KernelCancellingState, event: CancellationEvent, continuation: Continuation<*>?) :
        this(handler, event, `$ipp_pttp$Bac8ea4ab`(handler, event, continuation))

    /**
     * This runs after the SuspendLambda constructor has finished, so the native helper gets a
     * fully built superclass.
     */
    init {
        `$ipp_pttp$Eac8ea4ab`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // A companion init block runs when the class itself is initialized, so the library is
        // bound before the first constructor reaches an external helper.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(667471129)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bac8ea4ab`(
            handler: KernelCancellingState,
            event: CancellationEvent,
            continuation: Continuation<*>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eac8ea4ab`(instance: Any?, values: Any?)
    }
}
