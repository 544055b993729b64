// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Suspend block owned by [MonitoringManagerImpl]. */
class ForegroundObserverLambda private constructor(
    @JvmField internal val manager: MonitoringManagerImpl,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * label is set to 0 by its initializer, and Kotlin runs that before the init block below, so a
     * value written by `$ipp_maa$Edbf68c7a` survives; declaring it after init would reset it.
     */
    @JvmField
    internal var label: Int = 0

    init {
        // By the time this runs, the super constructor has already read index 1 and index 2 of
        // state, so the native side works on a fully built SuspendLambda.
        `$ipp_maa$Edbf68c7a`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        manager: MonitoringManagerImpl,
        continuation: Continuation<in ForegroundObserverLambda>,
    ) : this(manager, `$ipp_maa$Bdbf68c7a`(manager, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * This signature is the JVM shape of a suspend CoroutineScope.() -> Unit block, which is what
     * the Function2 type arguments encode.
     */
    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Kotlin puts companion init code into this class's static initializer, so it runs once,
        // before the first constructor or static call reaches any external function.
        init {
            // Registers the native implementations of this class.
            Loader.l(-1069213342)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bdbf68c7a`(
            manager: MonitoringManagerImpl,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Edbf68c7a`(target: Any?, state: Any?)
    }
}
