// SuspendLambda is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/** Suspend block of [ThreatEventBus] that works on a [DetectionPipeline]. */
class PipelineCollectLambda private constructor(
    @JvmField internal val pipeline: DetectionPipeline,
    @JvmField internal val bus: ThreatEventBus,
    state: Array<Any?>,
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    @JvmField
    internal var label: Int = 0

    /**
     * This class has two captured values and reads the completion from state[3]. state[1] must be
     * a Value giving the arity; other shapes fail with ClassCastException in the super call.
     */
    init {
        `$ipp_maa$E458a051d`(this, state)
    }

    // Arity and completion for the super constructor come from the natively built state.
    constructor(
        pipeline: DetectionPipeline,
        bus: ThreatEventBus,
        continuation: Continuation<in PipelineCollectLambda>,
    ) : this(pipeline, bus, `$ipp_maa$B458a051d`(pipeline, bus, continuation))

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(-1252385423)
        }

        // The returned array is what the super call indexes.
        @JvmStatic
        private external fun `$ipp_maa$B458a051d`(
            pipeline: DetectionPipeline,
            bus: ThreatEventBus,
            continuation: Continuation<*>,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E458a051d`(target: Any?, state: Any?)
    }
}
