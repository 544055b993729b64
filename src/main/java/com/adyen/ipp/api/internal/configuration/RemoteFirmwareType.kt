package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

/**
 * Category of a firmware offered by the configuration; an entry without one decodes as [UNKNOWN].
 */
@Serializable
enum class RemoteFirmwareType {
    UNKNOWN,
    SCR_FIRMWARE,
    SCRP_FIRMWARE,
    SCR_APPLICATION,
    SCRP_APPLICATION,
    DOCK_PRINTER,
    SCR_BLUETOOTH,
    SCR_BLUETOOTH_SECONDARY,
    SCRP_BLUETOOTH,
    SCRP_BLUETOOTH_SECONDARY,
    DOCK,
}
