package com.adyen.ipp.maa.api.model.threat

import kotlinx.serialization.Serializable

/**
 * The severity that the threat configuration gives a threat type.
 */
@Serializable
enum class Severity {
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL,
}
