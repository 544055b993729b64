// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Suspend block owned by [PeriodicTimerScheduler]. */
class PollLambda private constructor(
    @JvmField internal val scheduler: PeriodicTimerScheduler,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var `L$0`: Any? = null

    /**
     * Initialized before the init block runs, so the value `$ipp_maa$E94cec43e` leaves here is the
     * one the instance starts with.
     */
    @JvmField
    internal var label: Int = 0

    init {
        // The scheduler field and the SuspendLambda base are both set before this call, since
        // constructor properties and the super call come ahead of any init block.
        `$ipp_maa$E94cec43e`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        scheduler: PeriodicTimerScheduler,
        continuation: Continuation<in PollLambda>,
    ) : this(scheduler, `$ipp_maa$B94cec43e`(scheduler, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(2057008470)
        }

        // Returns the array the private constructor indexes directly: index 1 must hold a Value
        // and index 2 a Continuation or null, or the casts there throw.
        @JvmStatic
        private external fun `$ipp_maa$B94cec43e`(
            scheduler: PeriodicTimerScheduler,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E94cec43e`(target: Any?, state: Any?)
    }
}
