/*
 * Serializable model of an attestation failure reply; an absent invalidFields entry decodes as an
 * empty list.
 */
package com.adyen.ipp.networking.api.model

import kotlinx.serialization.Serializable

@Serializable
data class AttestationFailureResponseBody(
    val title: String,
    val detail: String,
    val requestId: String,
    val status: Int,
    val invalidFields: List<InvalidField> = listOf(),
)
