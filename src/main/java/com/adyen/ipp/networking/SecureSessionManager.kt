/*
 * Implements NetworkMarker around nine injected collaborators. Its two native a functions are
 * shaped like compiled suspend functions, and one of them also takes AuthCredentials. The
 * constructor hands every collaborator, in declaration order, to a native builder and binds the
 * returned array to the instance, and no Kotlin code here assigns the public lateinit properties.
 * SessionSetupContinuation and StateContinuation both take an instance of this class as their
 * owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider
import com.adyen.ipp.networking.api.authentication.local.SystemInfoProvider
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

public class SecureSessionManager(
    systemInfoProvider: SystemInfoProvider,
    sdkInfoProvider: SdkInfoProvider,
    clientCrypto: RequestSender<*>,
    installationIdRepository: InstallationIdRepository,
    hostAppInfo: HostAppInfo,
    storage: LoadCombinedKeysContinuation,
    settings: StorageConfig,
    json: Json,
    logger: Logger,
) : NetworkMarker {
    /**
     * System (OS and Device) information provider
     */
    public lateinit var systemInfoProvider: SystemInfoProvider

    /**
     * SDK Library metadata information provider
     */
    public lateinit var sdkInfoProvider: SdkInfoProvider

    public lateinit var clientCrypto: RequestSender<*>

    /**
     * IPP installation ID
     */
    public lateinit var installationIdRepository: InstallationIdRepository

    public lateinit var hostAppInfo: HostAppInfo

    public lateinit var storage: LoadCombinedKeysContinuation

    /**
     * Configuration settings
     */
    public lateinit var settings: StorageConfig

    /**
     * JSON object format configurator
     */
    public lateinit var json: Json

    /**
     * Module-level logging and diagnostics
     */
    public lateinit var logger: Logger

    /**
     * The AuthCredentials taken here has the same type as the request slot of
     * SessionSetupContinuation.
     */
    public external fun a(credentials: AuthCredentials, continuation: ContinuationImpl): Any?

    public external fun a(continuation: ContinuationImpl): Any?

    private companion object {
        // Runs during class initialization, so ipp_n is loaded before the instance init reaches
        // any external function. If the library is missing, loading fails here with
        // UnsatisfiedLinkError.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(676523614)
        }

        @JvmStatic
        private external fun `$ipp_n$B13c1c737`(
            systemInfoProvider: SystemInfoProvider,
            sdkInfoProvider: SdkInfoProvider,
            clientCrypto: RequestSender<*>,
            installationIdRepository: InstallationIdRepository,
            hostAppInfo: HostAppInfo,
            storage: LoadCombinedKeysContinuation,
            settings: StorageConfig,
            json: Json,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E13c1c737`(manager: Any?, state: Any?)
    }

    /**
     * The nine values go to the builder positionally, so they must stay in its declared parameter
     * order. Reading any lateinit property before native code sets it throws
     * UninitializedPropertyAccessException.
     */
    init {
        // Native code builds the initial state and binds it to this instance.
        val state = `$ipp_n$B13c1c737`(systemInfoProvider, sdkInfoProvider, clientCrypto, installationIdRepository,
    hostAppInfo, storage, settings, json, logger)
        `$ipp_n$E13c1c737`(this, state)
    }
}
