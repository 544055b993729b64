/*
 * Describes one decoded configuration resource tag; only data and tag must appear in the JSON,
 * while other fields take defaults.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

@Serializable
data class ConfigurationResourceTagItemModel(
    val namespace: ConfigurationTagNamespace = ConfigurationTagNamespace.UNKNOWN,
    val type: ConfigurationTagType = ConfigurationTagType.UNKNOWN,
    val data: String,
    val signature: String? = null,
    val tag: String,
    val crc: String = ""
)
