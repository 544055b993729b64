package com.adyen.ipp.common

/**
 * Gives the attestation status that a diagnosis reports.
 */
interface AttestationStatusProvider {

    /**
     * Returns the status and whether a forced attestation ended VALID or REJECTED.
     */
    suspend fun resolveAttestationStatus(forceAttestation: Boolean): Pair<AttestationStatusResponse, Boolean>
}
