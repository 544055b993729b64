package com.adyen.ipp.maa.api.model

/**
 * How severe a detected threat is, from the lowest level up.
 */
enum class AdyenThreatSeverity {
    LOW,
    MEDIUM,
    HIGH,
    CRITICAL,
}
