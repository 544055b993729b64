/*
 * Maps a token string to a ParsedMessage and handles raw responses with a TypeInfo and a
 * TypedResponseReader. It draws on a secure channel repository, keys, a cipher, a signature
 * repository, a logger and Json. Every method is native. The Kotlin code only routes the
 * constructor arguments through a native builder and a native setter that fill the fields.
 * ChannelContinuation and ProcessResponseContinuation take this class as their owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.channel.SecureChannelRepository
import com.adyen.ipp.networking.crypto.signature.verify.SignatureVerificationRepository
import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeInfo
import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

class ResponseProcessor(
    secureChannelRepository: SecureChannelRepository,
    keys: SecureChannelHelperHolder,
    cipher: CipherWrapper,
    signatureRepository: SignatureVerificationRepository,
    logger: Logger,
    json: Json,
) {
    /**
     * Null until the native setter in the init block runs. They are declared before that block, so
     * their null initializers cannot overwrite what it writes.
     */
    @JvmField var secureChannelRepository: SecureChannelRepository? = null
    @JvmField var keys: SecureChannelHelperHolder? = null
    @JvmField var cipher: CipherWrapper? = null
    @JvmField var signatureRepository: SignatureVerificationRepository? = null
    @JvmField var logger: Logger? = null
    @JvmField var json: Json? = null

    // The fields are filled in by the native library.
    init {
        // The builder receives the constructor arguments and returns an array, possibly null,
        // which the setter then applies to this instance. The two calls must run in this order,
        // because the setter needs the array.
        val os = `$ipp_n$B6b573fb1`(secureChannelRepository, keys, cipher, signatureRepository, logger, json)
        `$ipp_n$E6b573fb1`(this, os)
    }

    /**
     * Takes a token that may be null and returns a ParsedMessage or null.
     */
    external fun a(token: String?): ParsedMessage?

    external fun a(message: ParsedMessage?, continuation: ContinuationImpl?): Any?

    external fun a(
        raw: Any?,
        typeInfo: TypeInfo?,
        response: HttpResponse?,
        handler: TypedResponseReader?,
        continuation: Continuation<Any?>?
    ): Any?

    external fun a(
        raw: Any?,
        typeInfo: TypeInfo?,
        response: HttpResponse?,
        handler: TypedResponseReader?,
        continuation: ContinuationImpl?
    ): Any?

    companion object {
        // Loads ipp_n when the class initializes, before any instance's init block calls the
        // builder.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1053452578)
        }

        @JvmStatic
        private external fun `$ipp_n$B6b573fb1`(
            secureChannelRepository: SecureChannelRepository?,
            keys: SecureChannelHelperHolder?,
            cipher: CipherWrapper?,
            signatureRepository: SignatureVerificationRepository?,
            logger: Logger?,
            json: Json?,
        ): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_n$E6b573fb1`(target: Any?, values: Any?)
    }
}
