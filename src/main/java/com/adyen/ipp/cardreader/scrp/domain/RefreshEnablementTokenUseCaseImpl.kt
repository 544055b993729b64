/*
 * Wraps an EnablementTokenRepository in a lateinit field that native code sets during
 * construction. The AttestationData suspend call is external, and its result comes back as Any?
 * for callers to inspect.
 */
package com.adyen.ipp.cardreader.scrp.domain

import com.adyen.ipp.cardreader.scrp.AttestationData
import com.adyen.ipp.cardreader.scrp.data.EnablementTokenRepository
import app.assetbridge.Loader

class RefreshEnablementTokenUseCaseImpl(
    enablementTokenRepository: EnablementTokenRepository,
) : RefreshEnablementTokenUseCase {
    lateinit var enablementTokenRepository: EnablementTokenRepository

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$Ba5d62ccd`(enablementTokenRepository)
        `$solviza$Ea5d62ccd`(this, bs)
    }

    external override suspend fun a(attestationData: AttestationData): Any?

    companion object {
        init {
            // The companion init runs during class initialization, so it completes before any
            // constructor reaches the external calls in the init block.
            Loader.l(694995160)
        }

        @JvmStatic
        private external fun `$solviza$Ba5d62ccd`(enablementTokenRepository: EnablementTokenRepository): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ea5d62ccd`(target: Any?, values: Any?)
    }
}
