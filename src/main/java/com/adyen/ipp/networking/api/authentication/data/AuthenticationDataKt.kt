// rawValue is Duration's private long, the form in which the native verifier takes it.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.networking.api.authentication.data

import com.adyen.ipp.networking.AuthenticationVerifier

import kotlin.time.Duration

/**
 * Check if the [AuthenticationData] is valid in accordance to AuthenticationVerifier
 * implementation.
 *
 * @param disgracePeriod - how much time should be subtracted from the ACTUAL expiration date.
 *  Note: Does not affect [AuthenticationData.expiresAt]
 */
public fun AuthenticationData.isValid(disgracePeriod: Duration = Duration.ZERO): Boolean =
    AuthenticationVerifier.a(this, disgracePeriod.rawValue)
