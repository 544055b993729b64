/*
 * Suspend lambda that binds a KernelOnlineProcessingStateImpl owner to the
 * KernelOnlineProcessingEvent it handles, with its body in native code. The native B function
 * turns owner, event and completion into an array. The private constructor takes SuspendLambda's
 * arity from the Value at index 1 and the completion from index 3. The init block then lets the
 * native E function finish the object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.core.machine.AdyenState
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class KernelOnlineProcessingEventLambda private constructor(
    @JvmField val owner: KernelOnlineProcessingStateImpl,
    @JvmField val onlineProcessingEvent: TapToPayInternalEvent.KernelOnlineProcessingEvent,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {

    /**
     * Public plain field, null at construction, reachable by name from native code.
     */
    @JvmField
    var savedState: AdyenState? = null

    @JvmField
    var label: Int = 0

    // The native library supplies the super-constructor arguments and completes the initialisation.
    constructor(
        owner: KernelOnlineProcessingStateImpl,
        onlineProcessingEvent: TapToPayInternalEvent.KernelOnlineProcessingEvent,
        completion: Continuation<Any?>?,
    ) : this(owner, onlineProcessingEvent, `$ipp_pttp$B20615502`(owner, onlineProcessingEvent, completion))

    /**
     * Placed after savedState and label so their defaults are set first and values written here by
     * the native call are not overwritten.
     */
    init {
        `$ipp_pttp$E20615502`(this, values)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1736940597)
        }

        // Runs from the public constructor before the superclass constructor, so it sees only the
        // arguments and not the object. Its array needs a Value at index 1 and a Continuation or
        // null at index 3, or the casts in the private constructor throw ClassCastException.
        @JvmStatic
        private external fun `$ipp_pttp$B20615502`(
            owner: KernelOnlineProcessingStateImpl,
            onlineProcessingEvent: TapToPayInternalEvent.KernelOnlineProcessingEvent,
            completion: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E20615502`(instance: Any?, values: Any?)
    }
}
