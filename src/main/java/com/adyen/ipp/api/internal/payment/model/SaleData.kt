/*
 * Sale data serialized under capitalized JSON keys taken from SerialName.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the transaction identifier is required; both strings default to null.
 */
@Serializable
data class SaleData(
    @SerialName("SaleTransactionID") val saleTransactionID: TransactionIdentifier,
    @SerialName("SaleReferenceID") val saleReferenceID: String? = null,
    @SerialName("SaleToAcquirerData") val saleToAcquirerData: String? = null
)
