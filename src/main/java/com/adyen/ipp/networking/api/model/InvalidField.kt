package com.adyen.ipp.networking.api.model

import kotlinx.serialization.Serializable

/**
 * A field that failed the backend's attestation check, with why.
 */
@Serializable
data class InvalidField(
    val name: String,
    val message: String,
)
