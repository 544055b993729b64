package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.Serializable

/**
 * Class of a NEXO message, serialised by constant name.
 */
@Serializable
enum class MessageClass {
    Service,
    Device,
    Event,
}
