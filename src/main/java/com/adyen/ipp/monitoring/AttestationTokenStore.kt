// ContinuationImpl is internal to the standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.data.AttestationTokenRepository
import com.adyen.ipp.maa.api.data.local.AttestationDataSource
import com.adyen.ipp.maa.api.model.AttestationTokenWrapper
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
     * Constructor arguments go only to the native builder. These fields stay unset until it runs,
     * and reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tokenSource: Callback2
    lateinit var dataSource: AttestationDataSource<*>
    lateinit var json: Json
    lateinit var logger: Logger
    /**
     * tokenState and tokenStateReadOnly take no constructor argument. They get values only from
     * the native state in init.
     */
    lateinit var tokenState: MutableStateFlow<*>
    lateinit var tokenStateReadOnly: StateFlow<*>

    init {
        // Fields are filled in natively from the state built for the constructor arguments.
        val state = `$ipp_maa$B1b1b5d0a`(tokenSource, dataSource, json, logger)
        // Must follow the builder, whose result it applies to this instance.
        `$ipp_maa$E1b1b5d0a`(this, state)
    }

    external fun a(token: String, continuation: ContinuationImpl): Any?

    external override fun clearData(continuation: Continuation<*>): Any?

    external override fun getAttestationTokenState(): StateFlow<*>

    /**
     * The suffix is part of the name declared in AttestationTokenRepository. Renaming it breaks
     * the override.
     */
    external override fun getLocalToken_Zyo9ksc(continuation: Continuation<*>): Any?

    external override fun getRemoteToken_T3BZVFY(request: AttestationRequest, continuation: Continuation<*>): Any?

    external override fun saveAttestationToken_T3BZVFY(
        token: AttestationTokenWrapper,
        continuation: Continuation<*>,
    ): Any?

    companion object {
        // Registers during class initialization, before the native calls in init.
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
