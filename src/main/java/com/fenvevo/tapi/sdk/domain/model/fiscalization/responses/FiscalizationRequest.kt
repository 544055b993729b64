/*
 * Describes the JSON body of a fiscalization request. Gson writes each property under the
 * snake_case key named by its @SerializedName, and the three nested enums fix which strings can
 * appear for payment, transaction type and region.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.responses

import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.data.model.InProgressOrderModel

data class FiscalizationRequest(
    @SerializedName("payment_type")
    val paymentType: PaymentType,
    @SerializedName("transaction_type")
    val transactionType: TransactionType,
    @SerializedName("transaction_number")
    val transactionNumber: String,
    @SerializedName("pos_id")
    val posId: String,
    @SerializedName("region")
    val region: Region,
    @SerializedName("order")
    val order: InProgressOrderModel
) {
    enum class PaymentType(val value: String) {
        @SerializedName("Cash") CASH("Cash"),
        @SerializedName("Debit Card") DEBIT_CARD("Debit Card"),
        @SerializedName("Credit Card") CREDIT_CARD("Credit Card"),
        @SerializedName("EBT Cash") EBT_CASH("EBT Cash"),
        @SerializedName("EBT Food") EBT_FOOD("EBT Food"),
        @SerializedName("Gift Card") GIFT_CARD("Gift Card"),
        @SerializedName("Store Credit") STORE_CREDIT("Store Credit")
    }

    /**
     * Voids are separate constants next to Purchase and Refund, each sent as its spaced label.
     */
    enum class TransactionType(val value: String) {
        @SerializedName("Purchase") PURCHASE("Purchase"),
        @SerializedName("Refund") REFUND("Refund"),
        @SerializedName("Void Purchase") VOID_PURCHASE("Void Purchase"),
        @SerializedName("Void Refund") VOID_REFUND("Void Refund")
    }

    /**
     * There is only one constant, so every request carries "Puerto Rico".
     */
    enum class Region(val value: String) {
        @SerializedName("Puerto Rico") PUERTO_RICO("Puerto Rico")
    }
}
