/*
 * Suspending lambda owned by a ThreatMonitorImpl that takes a Set of ThreatModel; create, the
 * typed invoke and invokeSuspend are native. Construction first asks a native function for an
 * array whose index 1 gives the arity and index 2 the completion. It then hands that array to a
 * second native call in init.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.maa.api.model.ThreatModel
import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class ThreatModelLambda private constructor(
    @JvmField val owner: ThreatMonitorImpl,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField var `L$0`: Any? = null
    @JvmField var label: Int = 0

    constructor(owner: ThreatMonitorImpl, completion: Continuation<ThreatModelLambda>?) :
        this(owner, `$ipp_maa$Ba2874770`(owner, completion))

    init {
        `$ipp_maa$Ea2874770`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    /**
     * This untyped Function2 entry point casts its arguments and forwards them. A first argument
     * that is not a Set throws ClassCastException, while the element type goes unchecked at
     * runtime because of erasure.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return invoke(p1 as Set<ThreatModel>, p2 as Continuation<Unit>)
    }

    external fun invoke(p1: Set<ThreatModel>, p2: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1740975330)
        }

        @JvmStatic
        private external fun `$ipp_maa$Ba2874770`(p0: ThreatMonitorImpl?, p1: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Ea2874770`(p0: Any?, p1: Any?)
    }
}
