package com.adyen.ipp.maa.api.data.local

import com.github.michaelbull.result.Result

/**
 * Attestation data source
 *  * It provides methods to manage and interact with the token data.
 */
internal interface AttestationDataSource<Err> {
    /**
     * Saves the internal attestation token data
     *
     * @param token The token string
     * @return A [Result] containing the token [String] on success, or an [Err] on failure.
     */
    suspend fun saveAttestationData(token: String): Result<String, Err>

    /**
     * Get the most recent attestation token from the data source.
     *
     * @return A [Result] object containing either the [String] token on success or an [Err] on failure.
     *
     */
    suspend fun getAttestation(): Result<String, Err>

    /**
     * Method to clear the data source
     */
    suspend fun clearData()
}
