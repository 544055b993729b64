package com.adyen.ipp.maa.api.model

import kotlinx.serialization.Serializable

/**
 * Represents an attestation token wrapper that contains both the token
 * and its decoded payload details.
 *
 * @property token The raw token string used for attestation
 * @property tokenDetails Decoded payload of the token
 */
data class AttestationTokenWrapper(
    val token: String,
    val tokenDetails: TokenDetails,
) {
    /**
     * Only the decoded payload is serializable. issuedAt and expiresAt have no defaults, so a
     * payload missing either one fails to decode.
     */
    @Serializable
    data class TokenDetails(
        val device: Device = Device(),
        val issuedAt: Long,
        val expiresAt: Long,
    ) {
        /**
         * Missing fields decode as blank strings, and isValidFormat then rejects them.
         */
        @Serializable
        data class Device(
            val installationId: String = "",
            val merchantAccount: String = "",
            val platform: String = "",
        )
    }
}
