package com.adyen.ipp.networking.api.attestation

/**
 * Manages the key with which the attestation data is protected.
 */
interface AttestationDataKeyManager {

    /**
     * Replaces the attestation data key with a new one.
     */
    suspend fun regenerateAttestationDataKey(): Any?
}
