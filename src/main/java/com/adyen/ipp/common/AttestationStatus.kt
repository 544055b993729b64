package com.adyen.ipp.common

import kotlinx.serialization.Serializable

/**
 * The state of the device's attestation that a diagnosis reports.
 */
@Serializable
enum class AttestationStatus {
    VALID,
    REJECTED,
    EXPIRED,
    FAILED,
}
