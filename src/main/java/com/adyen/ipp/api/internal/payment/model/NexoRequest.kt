/*
 * SerialName keeps NEXO's capitalised JSON keys while the Kotlin properties stay camelCase. Under
 * a Json whose encodeDefaults is off, such as NexoSerialization, the request bodies left at null
 * are not written at all.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SaleToPOIRequest of a NEXO request. Only MessageHeader is required; the request bodies not
 * sent are null.
 */
@Serializable
data class NexoRequest(
    @SerialName("MessageHeader")
    val messageHeader: MessageHeader,
    @SerialName("PaymentRequest")
    val paymentRequest: PaymentRequest? = null,
    @SerialName("ReversalRequest")
    val reversalRequest: ReversalRequest? = null,
    @SerialName("DiagnosisRequest")
    val diagnosisRequest: DiagnosisRequest? = null,
) {

    /**
     * Decoding fails when SaleData or PaymentTransaction is missing, because neither has a
     * default. PaymentData may be absent.
     */
    @Serializable
    data class PaymentRequest(
        @SerialName("SaleData")
        val saleData: SaleData,
        @SerialName("PaymentTransaction")
        val paymentTransaction: PaymentTransaction,
        @SerialName("PaymentData")
        val paymentData: PaymentData? = null,
    )

    /**
     * Points at the transaction to reverse through its POITransactionID. The reason is an optional
     * free string.
     */
    @Serializable
    data class ReversalRequest(
        @SerialName("OriginalPOITransaction")
        val originalPOITransaction: OriginalPOITransaction,
        @SerialName("ReversalReason")
        val reversalReason: String? = null,
    )

    /**
     * The transaction that a reversal refers to.
     */
    @Serializable
    data class OriginalPOITransaction(
        @SerialName("POITransactionID")
        val poiTransactionID: TransactionIdentifier,
    )

    /**
     * HostDiagnosisFlag has three states: null, true and false. With encodeDefaults off, only null
     * leaves the key out.
     */
    @Serializable
    data class DiagnosisRequest(
        @SerialName("HostDiagnosisFlag")
        val hostDiagnosisFlag: Boolean? = null,
    )
}
