/*
 * Carries a byte payload across the suspension points of an EncryptedRequestSender call, alongside
 * the owner, result and label that the native invokeSuspend works on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EncryptPayloadContinuation(@JvmField val owner: EncryptedRequestSender, continuation: ContinuationImpl?) :
    ContinuationImpl(continuation) {

    @JvmField var seed: EncryptedRequestSender? = null
    @JvmField var payload: ByteArray? = null
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loading happens in the class's static initializer, so it comes before the first call of
        // the external invokeSuspend.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-2009444027)
        }
    }
}
