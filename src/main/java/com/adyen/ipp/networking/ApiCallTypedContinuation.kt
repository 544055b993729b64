/*
 * Has the same layout as ApiCallContinuation2: a ContinuationImpl for an ApiRequestExecutor call
 * with a native invokeSuspend and plain public fields for URL, TypeInfo, executor, label and
 * result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import io.ktor.util.reflect.TypeInfo

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending [ApiRequestExecutor] call.
 */
class ApiCallTypedContinuation<T>(
    @JvmField val owner: ApiRequestExecutor,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    @JvmField
    var url: String? = null
    @JvmField
    var typeInfo: TypeInfo? = null
    @JvmField
    var executor: ApiRequestExecutor? = null

    /**
     * label starts at 0 and result at null, the usual starting state of a Kotlin coroutine frame.
     */
    @JvmField
    var label = 0
    @JvmField
    var result: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // ipp_n must be loaded before invokeSuspend is first called, or the JVM cannot link
            // the external method and throws UnsatisfiedLinkError.
            System.loadLibrary("ipp_n")
            Loader.l(1590585837)
        }
    }
}
