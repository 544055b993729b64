/*
 * Holds a certificate info repository, an SDK info provider and a mode-of-operation repository in
 * lateinit fields that native code assigns in the constructor. The serial-number check runs
 * through an external suspend function with an untyped result. Construction follows a fixed
 * sequence: class initialization first, then the builder call on the arguments, then the assigner
 * call on this.
 */
package com.adyen.ipp.cardreader.scrp.mutualauth

import com.adyen.ipp.networking.api.ModeOfOperationRepository
import com.adyen.ipp.networking.api.authentication.local.SdkInfoProvider
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import app.assetbridge.Loader

internal class DeviceMutualAuthCheckerImpl(
    mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
    sdkInfoProvider: SdkInfoProvider,
    modeOfOperationRepository: ModeOfOperationRepository,
) : DeviceMutualAuthChecker {
    lateinit var mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository
    lateinit var sdkInfoProvider: SdkInfoProvider
    lateinit var modeOfOperationRepository: ModeOfOperationRepository

    init {
        // Field values are built and assigned by native code.
        val bs = `$solviza$Bf1988a5e`(mutualAuthCertificateInfoRepository, sdkInfoProvider, modeOfOperationRepository)
        `$solviza$Ef1988a5e`(this, bs)
    }

    external override suspend fun a(serialNumber: String): Any?

    companion object {
        init {
            Loader.l(1486222977)
        }

        @JvmStatic
        private external fun `$solviza$Bf1988a5e`(
            mutualAuthCertificateInfoRepository: MutualAuthCertificateInfoRepository,
            sdkInfoProvider: SdkInfoProvider,
            modeOfOperationRepository: ModeOfOperationRepository,
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ef1988a5e`(target: Any?, values: Any?)
    }
}
