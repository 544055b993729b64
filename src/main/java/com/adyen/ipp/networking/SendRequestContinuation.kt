/*
 * Keeps a path, a TokenPair and an untyped state value across the suspension points of a
 * SecureChannelClient call, for use by the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SendRequestContinuation(@JvmField val client: SecureChannelClient, continuation: ContinuationImpl?) : ContinuationImpl(continuation) {

    @JvmField var result: Any? = null

    @JvmField var path: String? = null
    @JvmField var request: TokenPair? = null
    @JvmField var state: Any? = null
    /**
     * Zero for a fresh continuation; declared as a plain field so native code can read it without
     * accessors.
     */
    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1595405927)
        }
    }
}
