/*
 * AttestationValidator that combines an AttestationTokenRepository, a DeviceStore, a
 * DetectorResult and a logger. Both validate overloads and the collectTokens and validateTokens
 * helpers are native. The constructor sends all four arguments to a native builder and stores the
 * result through a second native call, so the fields are null until init ends. validate(ScanState)
 * answers directly with a nullable Boolean, while the others take a continuation and return Any?.
 * TokenCheckContinuation, TokenCompareContinuation and TokenSetContinuation each hold a reference
 * to this validator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.maa.api.data.AttestationTokenRepository
import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AttestationTokenValidator(
    repository: AttestationTokenRepository,
    keyStore: DeviceStore,
    tokenMap: DetectorResult,
    logger: Logger
) : AttestationValidator {
    @JvmField var repository: AttestationTokenRepository? = null
    @JvmField var keyStore: DeviceStore? = null
    @JvmField var tokenMap: DetectorResult? = null
    @JvmField var logger: Logger? = null

    init {
        // The native part builds the field values and assigns them.
        val os = `$ipp_maa$B20e9bd8e`(repository, keyStore, tokenMap, logger)
        `$ipp_maa$E20e9bd8e`(this, os)
    }

    external override fun validate(state: ScanState): Boolean?

    external override fun validate(attestation: SampleStore, continuation: ContinuationImpl): Any?

    external fun collectTokens(
        values: Set<*>,
        signature: List<*>,
        continuation: ContinuationImpl
    ): Any?

    external fun validateTokens(
        values: Set<*>,
        collector: List<*>,
        sample: SampleStore,
        continuation: ContinuationImpl
    ): Any?

    companion object {
        init {
            Loader.l(-849407782)
        }

        @JvmStatic
        private external fun `$ipp_maa$B20e9bd8e`(
            repository: AttestationTokenRepository,
            keyStore: DeviceStore,
            tokenMap: DetectorResult,
            logger: Logger
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_maa$E20e9bd8e`(instance: Any?, values: Any?)
    }
}
