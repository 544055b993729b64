package com.adyen.ipp.api.internal.keymanagement

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder
import com.github.michaelbull.result.Result

/**
 * Repository to interact with encryption keys data.
 */
interface KeyStorageRepository : SensitiveDataHolder {

    /**
     * Get key serial number, track 2 encrypted data and save dukpt data/pin states
     *
     * @return key serial number
     */
    suspend fun getKsnAndSaveDukptState(): Result<ByteArray, KeyLoadingError>

    /**
     * Get key serial number, pin entry encrypted data and save dukpt data/pin states
     *
     * @return key serial number
     */
    suspend fun getKsnPinAndSaveDukptPinState(): Result<ByteArray, KeyLoadingError>

    /**
     * Save DUKPT data state from a secure key loading
     */
    suspend fun setDukptState(): Result<Unit, KeyLoadingError>

    /**
     * Save DUKPT PIN state from a secure key loading
     */
    suspend fun setDukptPinState(): Result<Unit, KeyLoadingError>

    /**
    * delete all sensitive data (if possible)
    */
    override suspend fun clearData()
}
