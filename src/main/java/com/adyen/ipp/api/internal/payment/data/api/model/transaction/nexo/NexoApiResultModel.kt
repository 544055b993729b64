/*
 * Serializable result holding a data string and a success flag.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.nexo

import kotlinx.serialization.Serializable

@Serializable
data class NexoApiResultModel(val data: String, val success: Boolean)
