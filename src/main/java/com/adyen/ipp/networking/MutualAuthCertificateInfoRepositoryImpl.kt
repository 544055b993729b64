/*
 * Keeps mutual-authentication certificate info for devices, saved as a whole and looked up or
 * removed by serial number, with every operation in native code. The constructor hands a
 * ResultListener, kept as certificateInfoStore, and a Logger to a native builder. A second native
 * call copies the returned array into the two fields.
 */
package com.adyen.ipp.networking

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.networking.api.authentication.model.scrp.DeviceMutualAuthCertificateInfo
import com.adyen.ipp.networking.api.authentication.scrp.MutualAuthCertificateInfoRepository
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Result
import ipp_n.Loader

class MutualAuthCertificateInfoRepositoryImpl(
    certificateInfoStore: ResultListener,
    logger: Logger
) : MutualAuthCertificateInfoRepository {
    /**
     * The store is typed as ResultListener, and no member of it is called from Kotlin here.
     */
    @JvmField var certificateInfoStore: ResultListener? = null
    @JvmField var logger: Logger? = null

    init {
        val state = `$ipp_n$B4a83289e`(certificateInfoStore, logger)
        `$ipp_n$E4a83289e`(this, state)
    }

    external override suspend fun saveCertificateInfo(certificateInfo: DeviceMutualAuthCertificateInfo)

    /**
     * A lookup that finds nothing is reported as AuthenticationError.LocalCertificateInfoNotFound;
     * the signature allows no other error type.
     */
    external override suspend fun getCertificateInfoForSerialNumber(serialNumber: String):
        Result<DeviceMutualAuthCertificateInfo, AuthenticationError.LocalCertificateInfoNotFound>

    /**
     * Removes one serial number's entry, while clearData takes no key.
     */
    external override suspend fun removeCertInfo(serialNumber: String)

    external override suspend fun clearData()

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-343387806)
        }

        @JvmStatic private external fun `$ipp_n$B4a83289e`(certificateInfoStore: ResultListener, logger: Logger): Array<Any?>

        @JvmStatic private external fun `$ipp_n$E4a83289e`(instance: Any?, state: Any?)
    }
}
