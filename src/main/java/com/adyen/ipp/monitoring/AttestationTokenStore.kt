// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.maa.api.data.AttestationTokenRepository
import com.adyen.ipp.maa.api.data.local.AttestationDataSource
import com.adyen.ipp.maa.api.model.AttestationTokenWrapper
import com.adyen.ipp.maa.api.model.MonitoringError
import com.github.michaelbull.result.Result
import ipp_maa.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/**
 * Stores attestation tokens and exposes their state.
 */
class AttestationTokenStore(
    tokenSource: Callback2,
    dataSource: AttestationDataSource<*>,
    json: Json,
    logger: Logger,
) : AttestationTokenRepository {
    /**
     * None of these lateinit fields has an initializer, so whatever `$ipp_maa$E1b1b5d0a` writes
     * into them in init is kept; reading one before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenSource: Callback2
    lateinit var dataSource: AttestationDataSource<*>
    lateinit var json: Json
    lateinit var logger: Logger
    /**
     * tokenState and tokenStateReadOnly have no constructor parameter of their own, so their
     * values can only come from the state array that init builds out of the four arguments.
     */
    lateinit var tokenState: MutableStateFlow<*>
    lateinit var tokenStateReadOnly: StateFlow<*>

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B1b1b5d0a`(tokenSource, dataSource, json, logger)
        // Must stay the last step of init because it needs the array from the line above; a
        // property initializer declared after this block would run later and overwrite what it
        // wrote.
        `$ipp_maa$E1b1b5d0a`(this, state)
    }

    /**
     * Takes its continuation as an explicit ContinuationImpl instead of being declared suspend, so
     * only code that already holds such a continuation can call it.
     */
    external fun a(token: String, continuation: ContinuationImpl): Any?

    external override suspend fun clearData()

    /**
     * The getter has no backing field, so every read of attestationTokenState is a native call;
     * the declared StateFlow element type is all the compiler checks.
     */
    override val attestationTokenState: StateFlow<AttestationStateHandler.AttestationState>
        external get

    /**
     * Result is a value class, so these compile to the mangled JVM names the interface declares.
     */
    external override suspend fun getLocalToken(): Result<AttestationTokenWrapper, MonitoringError>

    external override suspend fun getRemoteToken(deviceData: ReportEntry): Result<AttestationTokenWrapper, MonitoringError>

    external override suspend fun saveAttestationToken(
        token: AttestationTokenWrapper,
    ): Result<String, MonitoringError>

    companion object {
        init {
            // Registers the native implementations of this class.
            Loader.l(-607503239)
        }

        @JvmStatic
        private external fun `$ipp_maa$B1b1b5d0a`(
            tokenSource: Callback2,
            dataSource: AttestationDataSource<*>,
            json: Json,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E1b1b5d0a`(target: Any?, state: Any?)
    }
}
