/*
 * Sends SecureChannelProcessingRequest values through the RequestSender contract, and every step
 * except send is native. Construction hands the three dependencies to a native builder, and a
 * second native call writes the returned array into this object's fields.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EncryptedRequestSender(
    keys: SecureChannelHelperHolder,
    cipher: CipherWrapper,
    logger: Logger,
) : RequestSender<SecureChannelProcessingRequest> {
    /**
     * Kotlin code never stores the constructor parameters, so these fields stay null until the
     * native call in the init block fills them. They must stay declared above that block, or their
     * null initializers would run afterwards and overwrite the values.
     */
    @JvmField var keys: SecureChannelHelperHolder? = null
    @JvmField var cipher: CipherWrapper? = null
    @JvmField var logger: Logger? = null
    @JvmField var payload: ByteArray? = null

    // The fields are filled in by the native library.
    init {
        val os = `$ipp_n$B8cb7abbb`(keys, cipher, logger)
        `$ipp_n$E8cb7abbb`(this, os)
    }

    /**
     * request and the continuation are both forwarded to a. This compiles only because
     * ChannelSuspendState is a ContinuationImpl.
     */
    override fun send(request: SecureChannelProcessingRequest, continuation: ChannelSuspendState): Any? = a(request, continuation)

    external override fun b(request: SecureChannelProcessingRequest, continuation: ContinuationImpl): Any?

    external fun a(continuation: ContinuationImpl): Any?

    external override fun a(
        response: ByteArray,
        request: ProcessingRequest,
        cipher: CipherParams
    ): Any?

    external override fun a(request: SecureChannelProcessingRequest, continuation: ContinuationImpl): Any?

    external fun b(continuation: ContinuationImpl): Any?

    companion object {
        // Runs before any instance exists, so the library is present when an init block first
        // calls the native builder.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-859315399)
        }

        @JvmStatic
        private external fun `$ipp_n$B8cb7abbb`(
            keys: SecureChannelHelperHolder?,
            cipher: CipherWrapper?,
            logger: Logger?,
        ): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_n$E8cb7abbb`(target: Any?, values: Any?)
    }
}
