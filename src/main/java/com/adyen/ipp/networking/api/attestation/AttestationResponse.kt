package com.adyen.ipp.networking.api.attestation

/**
 * The backend's answer to an attestation request.
 */
interface AttestationResponse {

    val attestationToken: String
}
