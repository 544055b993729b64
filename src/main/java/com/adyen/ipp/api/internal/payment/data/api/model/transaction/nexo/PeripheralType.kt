/*
 * Serializable peripheral description whose type, firmware version and serial number are all
 * required strings.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo

import kotlinx.serialization.Serializable

@Serializable
data class PeripheralType(val type: String, val firmwareVersion: String, val serialNumber: String)
