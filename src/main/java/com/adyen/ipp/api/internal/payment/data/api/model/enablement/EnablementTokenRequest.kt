/*
 * Kotlinx-serializable wrapper that nests an EnablementTokenRequestData under a single data key.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.enablement

import kotlinx.serialization.Serializable

@Serializable
internal data class EnablementTokenRequest(
    val data: EnablementTokenRequestData,
)
