/*
 * Carries the token string from an enablement token response, decoded with kotlinx.serialization.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.enablement

import kotlinx.serialization.Serializable

@Serializable
data class EnablementTokenResponse(val token: String)
