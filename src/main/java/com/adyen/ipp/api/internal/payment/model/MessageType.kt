package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.Serializable

/**
 * Type of a NEXO message, serialised by constant name.
 */
@Serializable
enum class MessageType {
    Request,
    Response,
    Notification,
}
