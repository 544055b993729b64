/*
 * Groups log lines into one serializable object under a single lines field.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.logs

import kotlinx.serialization.Serializable

@Serializable
data class LinesApiRequest(
    val lines: List<LineApiRequest>,
)
