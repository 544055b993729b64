package com.adyen.ipp.maa.api.data

import com.adyen.ipp.monitoring.ReportEntry
import com.adyen.ipp.maa.api.AttestationStateHandler
import com.adyen.ipp.maa.api.model.AttestationTokenWrapper
import com.adyen.ipp.maa.api.model.MonitoringError
import com.github.michaelbull.result.Result
import kotlinx.coroutines.flow.StateFlow

/**
 * Repository for handling attestation tokens, including retrieving, clearing, and managing token states.
 * It provides methods to manage and interact with the token data source.
 */
interface AttestationTokenRepository {
    /**
     * Retrieves the most recent attestation token from the data source.
     *
     * @return A [Result] object containing either the [AttestationTokenWrapper] on success or a [MonitoringError] on failure.
     *
     **/
    suspend fun getLocalToken(): Result<AttestationTokenWrapper, MonitoringError>

    /**
     * Retrieve the attestation token from remote
     *
     * @param deviceData current device threat report
     * @return A [Result] object containing either the [AttestationTokenWrapper] on success or a [MonitoringError] on failure.
     **/
    suspend fun getRemoteToken(deviceData: ReportEntry): Result<AttestationTokenWrapper, MonitoringError>


    /**
     * Saves the internal attestation token data
     *
     * @param wrapper The token wrapper containing the token expiry time and token string
     * @return A [Result] containing the token [String] on success, or a [MonitoringError] on failure.
     */
    suspend fun saveAttestationToken(wrapper: AttestationTokenWrapper): Result<String, MonitoringError>

    /**
     * A [StateFlow] that emits the current [AttestationStateHandler.AttestationState] of the token.
     * This can be used to observe state changes within the repository.
     */
    val attestationTokenState: StateFlow<AttestationStateHandler.AttestationState>

    /**
     * Method to clear data source
     */
    suspend fun clearData()
}
