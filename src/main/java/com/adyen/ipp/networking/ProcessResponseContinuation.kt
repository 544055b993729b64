/*
 * Resumption state for a suspending ResponseProcessor call that reads a typed response. Besides
 * result and label, it keeps the TypeInfo, a TypedResponseReader, a body and two flags across
 * suspension points.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import io.ktor.util.reflect.TypeInfo
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ProcessResponseContinuation(@JvmField val owner: ResponseProcessor, completion: ContinuationImpl?) : ContinuationImpl(completion) {

    @JvmField var channel: ResponseProcessor? = null
    @JvmField var result: Any? = null

    @JvmField var typeInfo: TypeInfo? = null
    @JvmField var handler: TypedResponseReader? = null
    /**
     * Both flags start false on each new continuation.
     */
    @JvmField var retried: Boolean = false
    @JvmField var decoded: Boolean = false
    @JvmField var body: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(672047266)
        }
    }
}
