/*
 * Serializable record of one configuration: version, maintenance timing, monitoring, resources and
 * payment interfaces.
 */
package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

/**
 * Decoding input without safMaxPendingCaptures or sdkVersion falls back to 0 and null.
 */
@Serializable
data class ConfigurationSnapshot(
    val version: Int,
    val maintenanceInterval: Int,
    val scheduledMaintenance: Long,
    val monitoringEnabled: Boolean,
    val monitoringConfiguration: ConfigurationMAAInfo?,
    val resources: List<ConfigurationResourceTagItemModel>,
    val paymentInterfaces: List<ConfigurationPaymentInterfaceItemModel>,
    val safMaxPendingCaptures: Int = 0,
    val sdkVersion: String? = null
)
