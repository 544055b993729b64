/*
 * Continuation for an EncryptedPayloadHandler call whose resume step, invokeSuspend, is native.
 * The public fields hold a byte payload, the handler, the state label and the last result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader

import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspending [EncryptedPayloadHandler] call.
 */
class EncryptedPayloadContinuation(
    @JvmField val owner: EncryptedPayloadHandler,
    continuation: ContinuationImpl?
) : ContinuationImpl(continuation) {

    @JvmField
    var payload: ByteArray? = null
    @JvmField
    var service: EncryptedPayloadHandler? = null

    @JvmField
    var label = 0
    @JvmField
    var result: Any? = null

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // The library load has to come before any call to the external invokeSuspend.
            System.loadLibrary("ipp_n")
            Loader.l(1636142616)
        }
    }
}
