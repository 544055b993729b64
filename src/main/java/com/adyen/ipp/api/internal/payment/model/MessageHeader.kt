package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Internal serializable model for a message header.
 */
@Serializable
data class MessageHeader(
    @SerialName("ProtocolVersion") val protocolVersion: String,
    @SerialName("MessageClass") val messageClass: MessageClass,
    @SerialName("MessageCategory") val messageCategory: MessageCategory,
    @SerialName("MessageType") val messageType: MessageType,
    @SerialName("ServiceID") val serviceId: String,
    @SerialName("SaleID") val saleId: String,
    @SerialName("POIID") val poiId: String,
    @SerialName("DeviceID") val deviceID: String? = null,
)
