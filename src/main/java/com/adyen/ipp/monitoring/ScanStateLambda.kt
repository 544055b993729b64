/*
 * Coroutine body with a CoroutineScope receiver, owned by a MonitoringManagerImpl, whose create,
 * invoke and invokeSuspend are native. The public constructor must call the first native function
 * before delegating, because SuspendLambda takes its arity and completion in the super call. These
 * come from indexes 1 and 2 of the returned array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import ipp_maa.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

class ScanStateLambda private constructor(
    @JvmField val owner: MonitoringManagerImpl,
    os: Array<Any?>,
) : SuspendLambda((os[1] as Value).i, os[2] as Continuation<Any?>?), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @JvmField var label: Int = 0

    constructor(owner: MonitoringManagerImpl, completion: Continuation<ScanStateLambda>?) :
        this(owner, `$ipp_maa$Bdc20d2fd`(owner, completion))

    /**
     * Hands the same array and the constructed instance to the second native call. A wrong array
     * layout would already have thrown ClassCastException in the super call.
     */
    init {
        `$ipp_maa$Edc20d2fd`(this, os)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(228300601)
        }

        @JvmStatic
        private external fun `$ipp_maa$Bdc20d2fd`(p0: MonitoringManagerImpl?, p1: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$Edc20d2fd`(p0: Any?, p1: Any?)
    }
}
