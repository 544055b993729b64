/*
 * Suspension frame owned by a SampleStore. It carries the store, a one-argument transform and a
 * Mutex across suspension, so the resumed native invokeSuspend still has the same lock and
 * transform. The suppressions allow extending the stdlib-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.sync.Mutex

class FilterStateContinuation(
    @JvmField val owner: SampleStore,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var store: SampleStore? = null
    @JvmField var transform: Function1<*, *>? = null
    @JvmField var mutex: Mutex? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1543407174)
        }
    }
}
