/*
 * Models an order still in progress at the point of sale, as Gson reads it from snake_case JSON,
 * with Long amounts and lists of items and InProgressDiscount entries.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.data.NotNullAdapterFactory

/**
 * With nullSafe set to false, Gson hands JSON nulls for savingsTotal and cashTotal to
 * NotNullAdapterFactory's adapter instead of skipping them itself.
 */
data class InProgressOrderModel(
    @SerializedName("auto_expand")
    val autoExpand: Boolean? = false,
    @SerializedName("created_time")
    val createdTime: Long,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("customer")
    val customer: Customer? = null,
    @SerializedName("discounts")
    val discounts: List<InProgressDiscount>,
    @SerializedName("employee")
    val employee: Employee? = null,
    @SerializedName("items")
    val items: List<Item>,
    @SerializedName("pos_order_id")
    val posOrderId: String,
    @SerializedName("subtotal")
    val subtotal: Long,
    @SerializedName("tax")
    val tax: Long,
    @SerializedName("tip")
    val tip: Long,
    @SerializedName("total")
    val total: Long,
    @SerializedName("savings_total")
    @JsonAdapter(value = NotNullAdapterFactory::class, nullSafe = false)
    val savingsTotal: Long? = null,
    @SerializedName("cash_total")
    @JsonAdapter(value = NotNullAdapterFactory::class, nullSafe = false)
    val cashTotal: Long? = null
)
