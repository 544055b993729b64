// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.core.android.HostAppInfo
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.domain.InstallationIdRepository
import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider
import com.adyen.ipp.networking.api.authentication.local.SystemInfoProvider
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.serialization.json.Json

/**
 * Implements SessionInfoProvider over nine collaborators, which the init block hands to native
 * code instead of storing them in Kotlin. Both overloads of a follow the suspend calling
 * convention: they take a continuation and return either a value or COROUTINE_SUSPENDED.
 */
public class AuthSessionFactory(
    systemInfoProvider: SystemInfoProvider,
    sdkInfoProvider: SdkInfoProvider,
    signingConfig: RequestSender<*>,
    installationIdRepository: InstallationIdRepository,
    hostAppInfo: HostAppInfo,
    json: Json,
    logger: Logger,
    storageConfig: RequestHandler<*>,
    nodeConfig: ChannelMarker
) : SessionInfoProvider {
    /**
     * All ten fields start null, and no Kotlin statement in this class assigns them, so any value
     * they later hold is written through the public JVM fields from outside this source.
     */
    @JvmField public var systemInfoProvider: SystemInfoProvider? = null

    @JvmField public var sdkInfoProvider: SdkInfoProvider? = null

    @JvmField public var signingConfig: RequestSender<*>? = null

    @JvmField public var installationIdRepository: InstallationIdRepository? = null

    @JvmField public var hostAppInfo: HostAppInfo? = null

    @JvmField public var json: Json? = null

    @JvmField public var logger: Logger? = null

    @JvmField public var storageConfig: RequestHandler<*>? = null

    @JvmField public var nodeConfig: ChannelMarker? = null

    /**
     * Unlike the other nine fields, this one has no matching constructor parameter.
     */
    @JvmField public var versionCode: Int? = null

    /**
     * Keep this block below the field declarations. Initializers and init blocks run in textual
     * order, so a field declared after it would be reset to null after the native calls.
     */
    init {
        val values = `$ipp_n$B986832a4`(
            systemInfoProvider, sdkInfoProvider, signingConfig, installationIdRepository,
            hostAppInfo, json, logger, storageConfig, nodeConfig
        )
        // The array from the first native call is this call's only input besides the instance, so
        // the two calls must run in this order.
        `$ipp_n$E986832a4`(this, values)
    }

    /**
     * Returning Any? with a trailing continuation is the JVM shape of a suspend function, so a
     * COROUTINE_SUSPENDED return means the result arrives later through that continuation.
     */
    public external fun a(credentials: AuthCredentials, continuation: ContinuationImpl?): Any?

    public external fun a(continuation: ContinuationImpl?): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(314520490)
        }

        @JvmStatic
        private external fun `$ipp_n$B986832a4`(
            systemInfoProvider: SystemInfoProvider,
            sdkInfoProvider: SdkInfoProvider,
            signingConfig: RequestSender<*>,
            installationIdRepository: InstallationIdRepository,
            hostAppInfo: HostAppInfo,
            json: Json,
            logger: Logger,
            storageConfig: RequestHandler<*>,
            nodeConfig: ChannelMarker,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E986832a4`(target: Any?, values: Any?)
    }
}
