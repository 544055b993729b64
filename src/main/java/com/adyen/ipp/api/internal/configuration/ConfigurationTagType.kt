package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

/**
 * Type of a configuration resource; a resource without one decodes as [UNKNOWN].
 */
@Serializable
enum class ConfigurationTagType {
    UNKNOWN,
}
