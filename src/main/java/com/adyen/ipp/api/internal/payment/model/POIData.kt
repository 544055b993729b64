package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Carries a required transaction identifier; a missing reconciliation ID decodes as null.
 */
@Serializable
data class POIData(
    @SerialName("POITransactionID")
    val poiTransactionID: TransactionIdentifier,
    @SerialName("POIReconciliationID")
    val poiReconciliationID: String? = null
)
