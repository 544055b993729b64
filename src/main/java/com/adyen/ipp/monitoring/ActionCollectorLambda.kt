// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Suspend block of [PeriodicTimerScheduler] that handles a scheduler event. */
class ActionCollectorLambda private constructor(
    @JvmField internal val scheduler: PeriodicTimerScheduler,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<Any?, Continuation<Unit>, Any?> {

    /**
     * Initialized before init runs, so a label written by the native step is not reset to zero.
     */
    @JvmField
    internal var label: Int = 0

    /**
     * By now the super call has read state[1] as a Value for the arity and state[2] as a nullable
     * Continuation. Any other shape throws ClassCastException there.
     */
    init {
        `$ipp_maa$E6c2a363f`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        scheduler: PeriodicTimerScheduler,
        continuation: Continuation<in ActionCollectorLambda>,
    ) : this(scheduler, `$ipp_maa$B6c2a363f`(scheduler, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(event: Any?, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Registers during class initialization, before the constructor calls the native builder.
        init {
            // Registers the native implementations of this class.
            Loader.l(-2075544259)
        }

        @JvmStatic
        private external fun `$ipp_maa$B6c2a363f`(
            scheduler: PeriodicTimerScheduler,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E6c2a363f`(target: Any?, state: Any?)
    }
}
