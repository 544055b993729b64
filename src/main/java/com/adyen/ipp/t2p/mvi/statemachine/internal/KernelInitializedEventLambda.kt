/*
 * Suspend lambda that binds a KernelConfiguringState owner to the KernelInitializedEvent it
 * handles, with its coroutine body in the ipp_pttp native library. The native B function builds an
 * array from the owner, event and completion. The private constructor reads the arity from index 1
 * and the completion from index 3. The init block then passes this and the array to the native E
 * function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.core.machine.AdyenState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Lambda for [TapToPayInternalEvent.KernelInitializedEvent] handling.
 */
class KernelInitializedEventLambda private constructor(
    @JvmField val owner: KernelConfiguringState,
    @JvmField val initializedEvent: TapToPayInternalEvent.KernelInitializedEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Public plain field, null when built, that native code can read and write by name.
     */
    @JvmField
    var savedState: AdyenState? = null

    /**
     * Same type as owner but held separately, and null until something assigns it.
     */
    @JvmField
    var savedOwner: KernelConfiguringState? = null

    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(
        owner: KernelConfiguringState,
        initializedEvent: TapToPayInternalEvent.KernelInitializedEvent,
        completion: Continuation<Any?>?,
    ) : this(owner, initializedEvent, `$ipp_pttp$B1c267bda`(owner, initializedEvent, completion))

    /**
     * Runs after savedState, savedOwner and label have their initial values, so whatever the E
     * function stores in them survives construction; moving those fields below this block would
     * reset them.
     */
    init {
        `$ipp_pttp$E1c267bda`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(220841075)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B1c267bda`(
            owner: KernelConfiguringState,
            initializedEvent: TapToPayInternalEvent.KernelInitializedEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E1c267bda`(instance: Any?, values: Any?)
    }
}
