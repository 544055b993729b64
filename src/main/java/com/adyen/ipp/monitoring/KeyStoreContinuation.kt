/*
 * Continuation bound to a LocalAttestationStore, with a native invokeSuspend that drives the step.
 * savedStore, result and label are mutable JVM fields, and completion is resumed once the step
 * finishes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class KeyStoreContinuation(
    @JvmField val store: LocalAttestationStore,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedStore: LocalAttestationStore? = null
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(434013937)
        }
    }
}
