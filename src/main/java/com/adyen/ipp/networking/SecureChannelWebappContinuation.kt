/*
 * Continuation for a SecureChannelInterceptorImpl call whose resume step, invokeSuspend, is
 * native. The public fields hold a SecureChannelWebapp, the interceptor, an endpoint string, the
 * state label and the last result. Its parent may be any Continuation<Any?> rather than only a
 * ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.SecureChannelWebapp

import ipp_n.Loader

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending [SecureChannelInterceptorImpl] call.
 */
class SecureChannelWebappContinuation(
    @JvmField val owner: SecureChannelInterceptorImpl,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    /**
     * webapp, secureChannel and endpoint all start null.
     */
    @JvmField
    var webapp: SecureChannelWebapp? = null
    @JvmField
    var secureChannel: SecureChannelInterceptorImpl? = null
    @JvmField
    var endpoint: String? = null

    /**
     * label starts at 0, the first state of a fresh frame; result starts null.
     */
    @JvmField
    var label = 0
    @JvmField
    var result: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            // ipp_n must be loaded before invokeSuspend first runs, or the JVM throws
            // UnsatisfiedLinkError.
            Loader.l(475386207)
        }
    }
}
