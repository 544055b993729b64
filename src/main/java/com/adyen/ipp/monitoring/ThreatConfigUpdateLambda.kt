// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.maa.api.model.threat.ThreatConfig
import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Suspend block of [ThreatDetectionManager] over a list of threat configurations. */
class ThreatConfigUpdateLambda private constructor(
    @JvmField internal val threatConfigs: List<ThreatConfig>,
    @JvmField internal val manager: ThreatDetectionManager,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    /**
     * Declared before init so its initializer to 0 runs first and cannot clear what
     * `$ipp_maa$E1b1ac138` stores.
     */
    @JvmField
    internal var label: Int = 0

    init {
        // Here the completion was taken from index 3, not index 2 as in the single-capture
        // lambdas; callers building this array must keep that layout or the cast in the super call
        // fails.
        `$ipp_maa$E1b1ac138`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        threatConfigs: List<ThreatConfig>,
        manager: ThreatDetectionManager,
        continuation: Continuation<in ThreatConfigUpdateLambda>,
    ) : this(threatConfigs, manager, `$ipp_maa$B1b1ac138`(threatConfigs, manager, continuation))

    /**
     * The two captured values, threatConfigs and manager, are the only fields a fresh instance can
     * carry over without the native side.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(-1260454951)
        }

        // Takes List<*> while the property is List<ThreatConfig>; generics are erased on the JVM,
        // so both have the same runtime type and the call compiles without a cast.
        @JvmStatic
        private external fun `$ipp_maa$B1b1ac138`(
            threatConfigs: List<*>,
            manager: ThreatDetectionManager,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E1b1ac138`(target: Any?, state: Any?)
    }
}
