package com.adyen.ipp.api.internal.configuration

import kotlinx.serialization.Serializable

/**
 * This is the configuration response entity.
 *
 * @property paymentInterfaces a list of payment interfaces
 * @property version version code
 * @property seed config seed
 */
@Serializable
data class ConfigurationResponse(
    val paymentInterfaces: List<ConfigurationPaymentInterfaceItemModel>,
    val version: Int,
    val seed: String,
)
