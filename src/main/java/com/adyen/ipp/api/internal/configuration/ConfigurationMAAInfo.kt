/*
 * Groups two optional license settings, z_defend and a_defend, and an absent field decodes to
 * null.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ConfigurationMAAInfo(
    @SerialName("z_defend") val zDefendInfo: ConfigurationZDefendInfo? = null,
    @SerialName("a_defend") val aDefendInfo: ConfigurationADefendInfo? = null,
)
