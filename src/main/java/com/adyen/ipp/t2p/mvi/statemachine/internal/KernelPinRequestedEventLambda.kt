/*
 * Suspend lambda that binds a KernelPinRequestedState owner to the KernelPinRequestedEvent it
 * handles, with its coroutine body in the native library. The native B function builds an array
 * from owner, event and completion. The private constructor takes SuspendLambda's arity from the
 * Value at index 1 and the completion from index 3, and the init block then passes this and the
 * array to the native E function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lambda for [TapToPayInternalEvent.KernelPinRequestedEvent] handling.
 */
class KernelPinRequestedEventLambda private constructor(
    @JvmField val owner: KernelPinRequestedState,
    @JvmField val pinRequestedEvent: TapToPayInternalEvent.KernelPinRequestedEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    /**
     * Declared before init, so its zero is set before the native call and whatever that call
     * writes stays.
     */
    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(
        owner: KernelPinRequestedState,
        pinRequestedEvent: TapToPayInternalEvent.KernelPinRequestedEvent,
        completion: Continuation<Any?>?,
    ) : this(owner, pinRequestedEvent, `$ipp_pttp$B82d963ef`(owner, pinRequestedEvent, completion))

    /**
     * Runs after the superclass constructor, so unlike the B call it receives the finished object.
     */
    init {
        `$ipp_pttp$E82d963ef`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loads the library at class initialisation, before the constructor needs the native B
        // function; failure makes the class unusable.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1619561619)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B82d963ef`(
            owner: KernelPinRequestedState,
            pinRequestedEvent: TapToPayInternalEvent.KernelPinRequestedEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E82d963ef`(instance: Any?, values: Any?)
    }
}
