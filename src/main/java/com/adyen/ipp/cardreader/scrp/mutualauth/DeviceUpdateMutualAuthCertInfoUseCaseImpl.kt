/*
 * Holds a MutualAuthCertificateInfoRepository, an NYCPinCryptoHelper and a Logger in lateinit
 * fields that native code sets during construction. The serial-number update is exposed as an
 * external suspend function returning Any?.
 */
package com.adyen.ipp.cardreader.scrp.mutualauth

import com.adyen.ipp.cardreader.crypto.NYCPinCryptoHelper
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import app.assetbridge.Loader

class DeviceUpdateMutualAuthCertInfoUseCaseImpl(
    mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
    pinCryptoHelper: NYCPinCryptoHelper,
    logger: Logger,
) : DeviceUpdateMutualAuthCertInfoUseCase {
    lateinit var mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository
    lateinit var pinCryptoHelper: NYCPinCryptoHelper
    lateinit var logger: Logger

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$B6d2a9b77`(mutualAuthCertificateInfoRepository, pinCryptoHelper, logger)
        // This call takes the array built one statement earlier together with this. It must
        // therefore run after the builder and inside init, before any caller can use the instance.
        `$solviza$E6d2a9b77`(this, bs)
    }

    external override suspend fun a(serialNumber: String): Any?

    companion object {
        init {
            Loader.l(-1153581414)
        }

        @JvmStatic
        private external fun `$solviza$B6d2a9b77`(
            mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
            pinCryptoHelper: NYCPinCryptoHelper,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E6d2a9b77`(target: Any?, values: Any?)
    }
}
