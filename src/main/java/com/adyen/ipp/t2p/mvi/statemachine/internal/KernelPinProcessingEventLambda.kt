/*
 * Suspend lambda that binds a KernelPinProcessingStateImpl owner to the KernelPinProcessingEvent
 * it handles, with create, invoke and invokeSuspend all native. The public constructor gets an
 * array from the native B function, and the private one reads the arity from the Value at index 1
 * and the completion from index 3. The init block then gives the native E function this and the
 * same array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.core.machine.AdyenState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lambda for [TapToPayInternalEvent.KernelPinProcessingEvent] handling.
 */
class KernelPinProcessingEventLambda private constructor(
    @JvmField val owner: KernelPinProcessingStateImpl,
    @JvmField val pinProcessingEvent: TapToPayInternalEvent.KernelPinProcessingEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Public plain field, null when built, which native code can read and write directly.
     */
    @JvmField
    var savedState: AdyenState? = null

    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(
        owner: KernelPinProcessingStateImpl,
        pinProcessingEvent: TapToPayInternalEvent.KernelPinProcessingEvent,
        completion: Continuation<Any?>?,
    ) : this(owner, pinProcessingEvent, `$ipp_pttp$B2b8c8806`(owner, pinProcessingEvent, completion))

    /**
     * Comes after the savedState and label initializers, so their defaults are in place before
     * this call and its writes to them remain.
     */
    init {
        `$ipp_pttp$E2b8c8806`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs at class initialisation, before any constructor, so the native functions can be
        // linked; if the library is absent the class fails to initialise.
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-629104091)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B2b8c8806`(
            owner: KernelPinProcessingStateImpl,
            pinProcessingEvent: TapToPayInternalEvent.KernelPinProcessingEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E2b8c8806`(instance: Any?, values: Any?)
    }
}
