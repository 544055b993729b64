/*
 * Session client built from configuration, signature verification, a RequestSender, an
 * installation id repository, an auth info store, a configuration cleaner, Json and a logger. It
 * exposes three native a overloads that take a path, tokens and a continuation. Construction
 * routes all eight arguments through a native builder, and a native setter writes the returned
 * array into this object's fields. SendRequestContinuation and RetryRequestContinuation take this
 * client as their owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.crypto.signature.verify.SignatureVerificationRepository
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

class SecureChannelClient(
    config: ApiConfig2,
    signatureRepository: SignatureVerificationRepository,
    apiClient: RequestSender<*>,
    installationIdRepository: InstallationIdRepository,
    sessionStore: AuthInfoContext,
    keyStore: ConfigurationCleaner,
    json: Json,
    logger: Logger,
) : SessionMarker {

    /**
     * Each field stays null until the native setter in the init block runs. Keeping these
     * declarations above the init block stops their initializers from clearing the values
     * afterwards.
     */
    @JvmField var config: ApiConfig2? = null
    @JvmField var signatureRepository: SignatureVerificationRepository? = null
    @JvmField var apiClient: RequestSender<*>? = null
    @JvmField var installationIdRepository: InstallationIdRepository? = null
    @JvmField var sessionStore: AuthInfoContext? = null
    @JvmField var keyStore: ConfigurationCleaner? = null
    @JvmField var json: Json? = null
    @JvmField var logger: Logger? = null

    // The fields are filled in by the native library.
    init {
        val os = `$ipp_n$Bdea2716e`(
            config, signatureRepository, apiClient, installationIdRepository, sessionStore, keyStore, json, logger
        )
        `$ipp_n$Edea2716e`(this, os)
    }

    external fun a(path: String?, tokens: TokenPair?, continuation: ContinuationImpl?): Any?

    external fun a(path: String?, continuation: ContinuationImpl?): Any?

    external fun a(continuation: ContinuationImpl?): Any?

    companion object {
        // Runs at class initialization, so the library is loaded before the first instance's init
        // block.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1099491285)
        }

        @JvmStatic
        private external fun `$ipp_n$Bdea2716e`(
            config: ApiConfig2?,
            signatureRepository: SignatureVerificationRepository?,
            apiClient: RequestSender<*>?,
            installationIdRepository: InstallationIdRepository?,
            sessionStore: AuthInfoContext?,
            keyStore: ConfigurationCleaner?,
            json: Json?,
            logger: Logger?,
        ): Array<Any?>?

        @JvmStatic
        private external fun `$ipp_n$Edea2716e`(target: Any?, values: Any?)
    }
}
