/*
 * Suspending coroutine body with a CoroutineScope receiver that carries a DetectionPipeline, a
 * ThreatStatus2 and a ScanState transform into the native create, invoke and invokeSuspend. The
 * public constructor first makes one native call on its arguments. The returned array supplies the
 * SuspendLambda arity at index 1 and the completion at index 4. The same array is then handed,
 * with the new instance, to a second native call in init.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

/**
 * If index 1 of the array is not a Value, or index 4 is not a Continuation, construction throws
 * ClassCastException before init runs.
 */
class PipelineTriggerLambda private constructor(
    @JvmField val pipeline: DetectionPipeline,
    @JvmField val trigger: ThreatStatus2,
    @JvmField val withData: Function1<ScanState, ScanState>,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[4] as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField var label: Int = 0

    constructor(
        pipeline: DetectionPipeline,
        trigger: ThreatStatus2,
        withData: Function1<ScanState, ScanState>,
        completion: Continuation<PipelineTriggerLambda>?,
    ) : this(pipeline, trigger, withData, `$ipp_maa$B66df2719`(pipeline, trigger, withData, completion))

    init {
        `$ipp_maa$E66df2719`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-458485309)
        }

        @JvmStatic
        private external fun `$ipp_maa$B66df2719`(
            p0: DetectionPipeline?,
            p1: ThreatStatus2?,
            p2: Function1<*, *>?,
            p3: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E66df2719`(p0: Any?, p1: Any?)
    }
}
