/*
 * Describes one firmware entry decoded from configuration; missing fields fall back to an UNKNOWN
 * category or null.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

@Serializable
data class MirivoPaymentInterfaceFirmwareModel(
    val category: RemoteFirmwareType = RemoteFirmwareType.UNKNOWN,
    val version: String? = null,
    val checksum: String? = null,
    val download: String? = null,
    val forcedFrom: Long? = null
)
