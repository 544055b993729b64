/*
 * Serializable description of a peripheral.
 */
package com.adyen.ipp.monitoring

import kotlinx.serialization.Serializable

/**
 * With default Json settings, properties still at their null default are left out when encoding,
 * while type and name must be present when decoding.
 */
@Serializable
data class Peripheral(val type: PeripheralType2,
                      val name: String?,
                      val productId: Int? = null,
                      val vendorId: Int? = null,
                      val manufacturer: String? = null,
                      val deviceClass: Int? = null,
                      val deviceType: Int? = null)
