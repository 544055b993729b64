/*
 * Suspension frame owned by a SampleStore that keeps the store and a Mutex across suspension.
 * Resumption logic lives in the native invokeSuspend. The suppressions let it subclass the
 * stdlib-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class RuleStateContinuation(
    @JvmField val owner: SampleStore,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField var store: SampleStore? = null
    @JvmField var mutex: Mutex? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-1324475720)
        }
    }
}
