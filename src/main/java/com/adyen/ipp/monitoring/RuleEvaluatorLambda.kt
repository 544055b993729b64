/*
 * Suspending lambda owned by a MonitoringManagerImpl that takes a StatePair; create, invoke and
 * invokeSuspend are native. The public constructor calls a native function before delegating,
 * because the SuspendLambda superclass needs its arity and completion in the super call. The
 * returned array gives both, at indexes 1 and 2, and is then passed with this instance to the
 * second native call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

class RuleEvaluatorLambda private constructor(
    @JvmField val owner: MonitoringManagerImpl,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?), Function2<StatePair, Continuation<Unit>, Any?> {
    @JvmField var label: Int = 0

    constructor(owner: MonitoringManagerImpl, completion: Continuation<RuleEvaluatorLambda>?) :
        this(owner, `$ipp_maa$B87bad9ba`(owner, completion))

    init {
        `$ipp_maa$E87bad9ba`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: StatePair, p2: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1288897947)
        }

        @JvmStatic
        private external fun `$ipp_maa$B87bad9ba`(p0: MonitoringManagerImpl?, p1: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E87bad9ba`(p0: Any?, p1: Any?)
    }
}
