/*
 * Decoded response carrying a version and its resource tags; both fields are required.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

@Serializable
data class ConfigurationResourcesResponse(
    val version: Int,
    val resources: List<ConfigurationResourceTagItemModel>,
)
