// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block owned by [MonitoringManagerImpl].
 */
class ResumeLambda private constructor(
    @JvmField internal val manager: MonitoringManagerImpl,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Kept ahead of init on purpose: its initializer to 0 runs first, so a value written natively
     * during init is not overwritten.
     */
    @JvmField
    internal var label: Int = 0

    init {
        // The manager property is already stored when this runs, because constructor properties
        // are assigned before init blocks execute.
        `$ipp_maa$Edc12bb7c`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        manager: MonitoringManagerImpl,
        continuation: Continuation<in ResumeLambda>,
    ) : this(manager, `$ipp_maa$Bdc12bb7c`(manager, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * Matches the compiled form of a suspend CoroutineScope.() -> Unit block, so the instance fits
     * anywhere that Function2 shape is expected.
     */
    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(1980051169)
        }

        // A static call on this class, so it forces the static initializer and the companion init
        // above to run before the array is produced.
        @JvmStatic
        private external fun `$ipp_maa$Bdc12bb7c`(
            manager: MonitoringManagerImpl,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Edc12bb7c`(target: Any?, state: Any?)
    }
}
