/*
 * Serializable amount pairing a required currency string with a Long value.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.response

import kotlinx.serialization.Serializable

@Serializable
data class AmountModel(
    val currency: String,
    val value: Long,
)
