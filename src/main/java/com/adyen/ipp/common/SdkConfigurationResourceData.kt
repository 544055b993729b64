package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationMAAInfo
import kotlinx.serialization.MissingFieldException

/**
 * The SDK configuration resource that SdkConfigurationResourceSerializer reads and writes.
 * [seen] is the serializer's mask of the elements found; maintenanceInterval (bit 1) is required.
 */
class SdkConfigurationResourceData(
    seen: Int,
    val maintenanceInterval: Int,
    val monitoringAttestationEnable: Boolean,
    val monitoringAttestationConfig: ConfigurationMAAInfo?,
    val safMaxPendingCaptures: Int,
) {
    init {
        if (seen and 1 == 0) {
            throw MissingFieldException(
                listOf("maintenanceInterval"),
                "Field 'maintenanceInterval' is required for type with serial name " +
                    "'com.adyen.ipp.configuration.data.remote.model.SdkConfigurationResource', but it was missing",
            )
        }
    }
}
