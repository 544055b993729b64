/*
 * Stores device mutual-authentication certificate info keyed by serial number and can remove it
 * again; clearData is inherited from SensitiveDataHolder.
 */
package com.adyen.ipp.networking.api.authentication.scrp

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder
import com.adyen.ipp.networking.api.authentication.model.scrp.DeviceMutualAuthCertificateInfo
import com.adyen.ipp.networking.api.model.AuthenticationError
import com.github.michaelbull.result.Result

interface MutualAuthCertificateInfoRepository : SensitiveDataHolder {

    suspend fun saveCertificateInfo(certificateInfo: DeviceMutualAuthCertificateInfo)

    /**
     * A missing entry is reported as an Err holding LocalCertificateInfoNotFound, not as null.
     */
    suspend fun getCertificateInfoForSerialNumber(serialNumber: String):
        Result<DeviceMutualAuthCertificateInfo, AuthenticationError.LocalCertificateInfoNotFound>

    suspend fun removeCertInfo(serialNumber: String)

    override suspend fun clearData()
}
