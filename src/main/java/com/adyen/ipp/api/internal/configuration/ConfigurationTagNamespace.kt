package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

/**
 * Namespace of a configuration resource; [COMMON] resources are shared by every payment interface.
 */
@Serializable
enum class ConfigurationTagNamespace {
    UNKNOWN,
    COMMON,
}
