/*
 * Holds a serializable session token with its expiry and environment names, and overrides toString
 * to mask the token and hashCode to fold every field into one value.
 */
package com.adyen.ipp.networking.api.authentication.data

import com.adyen.ipp.core.json.InstantSerializer
import com.adyen.ipp.networking.HashUtils

import java.time.Instant

import kotlinx.serialization.Serializable

@Serializable
public data class AuthenticationData(
    @Serializable(with = InstantSerializer::class)
    public val expiresAt: Instant,
    public val environment: String = "",
    public val envCheckoutpos: String = "",
    public val envAttestpos: String = "",
    public val sessionToken: String,
) {
    /**
     * Shows [MASKED] in place of the token, so printing or logging this object does not reveal it.
     */
    override fun toString(): String =
        "AuthenticationData(" +
                "expiresAt= $expiresAt, " +
                "environment= $environment, " +
                "envCheckoutpos= $envCheckoutpos, " +
                "envAttestpos= $envAttestpos, " +
                "sessionToken= [MASKED]" +
                ")"

    override fun hashCode(): Int {
        // Starts from the expiry hash times 31, passes each environment string to
        // HashUtils.combineHash with the running result and 31, then adds the token hash last.
        var result = expiresAt.hashCode() * 31
        result = HashUtils.combineHash(environment, result, 31)
        result = HashUtils.combineHash(envCheckoutpos, result, 31)
        result = HashUtils.combineHash(envAttestpos, result, 31)
        result += sessionToken.hashCode()
        return result
    }
}
