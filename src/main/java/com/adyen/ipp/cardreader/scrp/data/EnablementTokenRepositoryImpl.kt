/*
 * Keeps a CheckoutPosApi and a Logger in lateinit fields that native calls fill while the
 * constructor runs. The AttestationData suspend call is an external function implemented in native
 * code.
 */
package com.adyen.ipp.cardreader.scrp.data

import com.adyen.ipp.api.internal.payment.data.api.CheckoutPosApi
import com.adyen.ipp.cardreader.scrp.AttestationData
import com.adyen.ipp.core.logging.api.Logger
import app.assetbridge.Loader

internal class EnablementTokenRepositoryImpl(
    checkoutPosApi: CheckoutPosApi,
    logger: Logger,
) : EnablementTokenRepository {
    lateinit var checkoutPosApi: CheckoutPosApi
    lateinit var logger: Logger

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$Bf92c148f`(checkoutPosApi, logger)
        `$solviza$Ef92c148f`(this, bs)
    }

    external override suspend fun a(
        attestationData: AttestationData,
    ): Any?

    companion object {
        init {
            Loader.l(1176586357)
        }

        @JvmStatic
        private external fun `$solviza$Bf92c148f`(checkoutPosApi: CheckoutPosApi, logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef92c148f`(target: Any?, values: Any?)
    }
}
