// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.android.app.AppForegroundHandler
import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Suspend block of [MonitoringManagerImpl] that maps a lifecycle state to a boolean. */
class LifecycleStateLambda private constructor(
    @JvmField internal val manager: MonitoringManagerImpl,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?),
    Function2<AppForegroundHandler.LifecycleState, Continuation<Boolean>, Any?> {

    /**
     * Set to null, and label to zero, before init runs, so values the native step writes to either
     * are kept.
     */
    @JvmField
    internal var `L$0`: Any? = null

    @JvmField
    internal var label: Int = 0

    /**
     * The super call already read state[1] as a Value for the arity and state[2] as a nullable
     * Continuation. A different shape throws ClassCastException there.
     */
    init {
        `$ipp_maa$Ee90827f7`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        manager: MonitoringManagerImpl,
        continuation: Continuation<in LifecycleStateLambda>,
    ) : this(manager, `$ipp_maa$Be90827f7`(manager, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(
        lifecycleState: AppForegroundHandler.LifecycleState,
        continuation: Continuation<Boolean>,
    ): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Registers during class initialization, ahead of the native builder call in the
        // constructor.
        init {
            // Registers the native implementations of this class.
            Loader.l(-1890387773)
        }

        @JvmStatic
        private external fun `$ipp_maa$Be90827f7`(
            manager: MonitoringManagerImpl,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Ee90827f7`(target: Any?, state: Any?)
    }
}
