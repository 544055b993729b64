/*
 * A ContinuationImpl with no owner and a native invokeSuspend. Its only state is a result slot and
 * a label, which start at null and 0.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation whose resumption is implemented natively.
 */
class OperationContinuation(
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null
    @JvmField
    var label = 0

    /**
     * resumeWith calls this; returning COROUTINE_SUSPENDED keeps the frame waiting, and any other
     * value resumes the parent.
     */
    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            // The library must be loaded before the first call to invokeSuspend.
            Loader.l(82175130)
        }
    }
}
