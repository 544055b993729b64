package com.adyen.ipp.t2p.domain.models

/**
 * The stored tap to pay configuration.
 */
data class TapToPayConfiguration(val holderNamePolicy: HolderNamePolicy) {
    data class HolderNamePolicy(val value: String) {
        fun mapToPublic(): String = value
    }
}
