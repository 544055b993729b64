package com.adyen.ipp.maa.api

import com.adyen.ipp.core.sensitivedata.SensitiveDataHolder
import com.adyen.ipp.maa.api.model.AdyenThreat
import com.adyen.ipp.maa.api.model.AttestationTokenWrapper
import com.adyen.ipp.maa.api.model.MonitoringError
import kotlinx.coroutines.flow.StateFlow

/**
 * - Manages token state.
 * - Handles attestation flow.
 */
interface AttestationStateHandler : SensitiveDataHolder {
    /**
     * Exposes the current [AttestationState].
     */
    val state: StateFlow<AttestationState>

    /**
     * Requests attestation, [online] or offline, and returns the resulting state with the detected threats.
     */
    suspend fun requestAttestation(online: Boolean): Pair<AttestationState, Set<AdyenThreat>>

    /**
     * Part of the SensitiveDataHolder contract, so whatever clears sensitive data can reset this
     * handler.
     */
    override suspend fun clearData()

    sealed interface AttestationState {
        // Ready always carries a token wrapper, so consumers need no null check.
        data class Ready(val tokenWrapper: AttestationTokenWrapper) : AttestationState

        // A null reason means not ready with no monitoring error recorded.
        data class NotReady(val reason: MonitoringError? = null) : AttestationState
    }
}
