/*
 * Holds five dependencies, among them a DeviceMutualAuthUseCase and a ConfigurationStateHandler,
 * in lateinit fields that native code sets during construction. PIN entry requests arrive through
 * the public suspend a, which takes a handler, a serial number and a PinUiConfig. The other
 * external members are also implemented natively: a non-suspend a over a PinUiConfig, and suspend
 * a and b over a handler and a serial number.
 */
package com.adyen.ipp.cardreader.scrp.pinencryption

import com.adyen.ipp.api.internal.configuration.ConfigurationStateHandler
import com.adyen.ipp.cardreader.crypto.NYCPinCryptoHelper
import com.adyen.ipp.cardreader.crypto.PinUiConfig
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import com.adyen.ipp.cardreader.scrp.mutualauth.DeviceMutualAuthUseCase
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import app.assetbridge.Loader

class DeviceShowPinUseCaseImpl(
    mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
    pinCryptoHelper: NYCPinCryptoHelper,
    mutualAuthUseCase: DeviceMutualAuthUseCase,
    configurationStateHandler: ConfigurationStateHandler,
    logger: Logger,
) : DeviceShowPinUseCase {
    /**
     * None of these fields has a Kotlin default, so reading one before the native assigner has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository
    lateinit var pinCryptoHelper: NYCPinCryptoHelper
    lateinit var mutualAuthUseCase: DeviceMutualAuthUseCase
    lateinit var configurationStateHandler: ConfigurationStateHandler
    lateinit var logger: Logger

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$Bf48c20ae`(
            mutualAuthCertificateInfoRepository,
            pinCryptoHelper,
            mutualAuthUseCase,
            configurationStateHandler,
            logger,
        )
        `$solviza$Ef48c20ae`(this, bs)
    }

    /**
     * Overloads of a are resolved by their parameter lists. This one takes only a PinUiConfig and,
     * unlike the others, is not suspend, so it can be called outside a coroutine.
     */
    external fun a(config: PinUiConfig): Any?

    external override suspend fun a(handler: SCRPHandler, serialNumber: String, config: PinUiConfig): Any?

    external suspend fun a(handler: SCRPHandler, serialNumber: String): Any?

    external suspend fun b(
        handler: SCRPHandler,
        serialNumber: String,
    ): Any?

    companion object {
        init {
            Loader.l(1540088910)
        }

        @JvmStatic
        private external fun `$solviza$Bf48c20ae`(
            mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
            pinCryptoHelper: NYCPinCryptoHelper,
            mutualAuthUseCase: DeviceMutualAuthUseCase,
            configurationStateHandler: ConfigurationStateHandler,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef48c20ae`(target: Any?, values: Any?)
    }
}
