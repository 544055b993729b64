/*
 * Keeps a path string and an HttpResponse alive across the suspension points of a SessionManager2
 * call, so the native invokeSuspend can use them when it resumes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import io.ktor.client.statement.HttpResponse
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ParseResponseContinuation<T>(@JvmField val owner: SessionManager2, continuation: ContinuationImpl?) : ContinuationImpl(continuation) {

    @JvmField var client: SessionManager2? = null
    @JvmField var path: String? = null
    @JvmField var response: HttpResponse? = null
    @JvmField var result: Any? = null

    /**
     * Zero until the first step; it is a plain JVM field, so native code reaches it without
     * accessors.
     */
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(787966651)
        }
    }
}
