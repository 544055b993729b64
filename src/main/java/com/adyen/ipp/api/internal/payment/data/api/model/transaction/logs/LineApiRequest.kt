/*
 * One serializable log line whose time, category, description and level are all plain strings.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs

import kotlinx.serialization.Serializable

@Serializable
data class LineApiRequest(
    val time: String,
    val category: String,
    val description: String,
    val level: String,
)
