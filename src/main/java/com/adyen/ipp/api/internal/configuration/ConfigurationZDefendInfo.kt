/*
 * Carries an optional license key read from the license_key field, which stays null when absent.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigurationZDefendInfo(
    @SerialName("license_key")
    val licenseKey: String? = null
)
