/*
 * Holds five dependencies, including a DeviceMutualAuthChecker and an NYCPinCryptoHelper, in
 * lateinit fields that native code sets during construction. Its work sits in three external
 * overloads of a, told apart by their parameters: the interface override, a suspend variant over a
 * CryptoSCRPKeySignResponse and a serial number, and a static variant in the companion.
 */
package com.adyen.ipp.cardreader.scrp.mutualauth

import com.adyen.ipp.cardreader.crypto.NYCPinCryptoHelper
import com.adyen.ipp.cardreader.crypto.data.CryptoSCRPKeySignResponse
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import app.assetbridge.Loader

internal class DeviceMutualAuthUseCaseImpl(
    mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
    pinCryptoHelper: NYCPinCryptoHelper,
    mutualAuthChecker: DeviceMutualAuthChecker,
    sdkInfoProvider: SdkInfoProvider,
    logger: Logger,
) : DeviceMutualAuthUseCase {
    /**
     * All five fields are lateinit, so any read before the native assigner has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository
    lateinit var pinCryptoHelper: NYCPinCryptoHelper
    lateinit var mutualAuthChecker: DeviceMutualAuthChecker
    lateinit var sdkInfoProvider: SdkInfoProvider
    lateinit var logger: Logger

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$B76b4c44b`(
            mutualAuthCertificateInfoRepository,
            pinCryptoHelper,
            mutualAuthChecker,
            sdkInfoProvider,
            logger,
        )
        `$solviza$E76b4c44b`(this, bs)
    }

    external override suspend fun a(handler: SCRPHandler, serialNumber: String): Any?

    external suspend fun a(
        response: CryptoSCRPKeySignResponse,
        serialNumber: String,
    ): Any?

    companion object {
        init {
            // This runs in the companion initializer, which the JVM executes during class
            // initialization, ahead of the init block and of every external call on this class.
            Loader.l(-170543144)
        }

        // @JvmStatic also emits a static method on DeviceMutualAuthUseCaseImpl, so this overload
        // can be reached without going through Companion. Unlike the instance overloads, it is not
        // suspend.
        @JvmStatic
        external fun a(
            response: CryptoSCRPKeySignResponse,
        ): Any?

        @JvmStatic
        private external fun `$solviza$B76b4c44b`(
            mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
            pinCryptoHelper: NYCPinCryptoHelper,
            mutualAuthChecker: DeviceMutualAuthChecker,
            sdkInfoProvider: SdkInfoProvider,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E76b4c44b`(target: Any?, values: Any?)
    }
}
