/*
 * Carries a license key, decoded from the serialized field "license_key".
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigurationADefendInfo(
    @SerialName("license_key") val licenseKey: String
)
