/*
 * Holds one suspended ApiRequestExecutor call as a ContinuationImpl whose resume step is native.
 * Public fields hold the URL, TypeInfo and executor, plus the state label and the last result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import io.ktor.util.reflect.TypeInfo

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending [ApiRequestExecutor] call.
 */
class ApiCallContinuation2<T>(
    @JvmField val owner: ApiRequestExecutor,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    @JvmField
    var url: String? = null
    @JvmField
    var typeInfo: TypeInfo? = null
    @JvmField
    var executor: ApiRequestExecutor? = null

    @JvmField
    var label = 0
    @JvmField
    var result: Any? = null

    /**
     * ContinuationImpl.resumeWith calls this. Returning COROUTINE_SUSPENDED leaves the call
     * suspended; any other value completes it and resumes the parent continuation given to the
     * constructor.
     */
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(174740621)
        }
    }
}
