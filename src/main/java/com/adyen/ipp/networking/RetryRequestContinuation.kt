/*
 * Keeps a path and an AuthRequest payload across the suspension points of a SecureChannelClient
 * call, for use by the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RetryRequestContinuation(@JvmField val owner: SecureChannelClient, continuation: ContinuationImpl?) : ContinuationImpl(continuation) {

    @JvmField var client: SecureChannelClient? = null
    @JvmField var path: String? = null
    @JvmField var payload: AuthRequest? = null

    @JvmField var result: Any? = null
    /**
     * Zero for a fresh continuation; a plain JVM field, so native code can read and update it.
     */
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1528020606)
        }
    }
}
