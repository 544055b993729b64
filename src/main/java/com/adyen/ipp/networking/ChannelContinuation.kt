/*
 * Holds the resumption state of a suspending call on ResponseProcessor, whose step logic lives in
 * the native library ipp_n that is loaded when the class initializes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ChannelContinuation(@JvmField val processor: ResponseProcessor, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Runs once at class initialization, before the external invokeSuspend can be reached.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1544850773)
        }
    }
}
