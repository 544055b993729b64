/*
 * Ten-field request payload for one product line, with all prices, amounts and VAT as Int; Gson
 * maps the snake_case JSON keys through @SerializedName, while name, price and quantity keep their
 * own names.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * None of the ten constructor parameters has a default, so callers must supply every value.
 */
data class ProductRequestModel constructor(
        val name: String,
        val price: Int,
        @SerializedName("price_with_vat")
        val priceWithVat: Int,
        val quantity: Int,
        @SerializedName("receipt_nest_level")
        val receiptNestLevel: Int,
        @SerializedName("single_vat_amount")
        val singleVatAmount: Int,
        @SerializedName("total_price")
        val totalPrice: Int,
        @SerializedName("total_with_vat")
        val totalWithVat: Int,
        @SerializedName("vat_rate")
        val vatRate: Int,
        @SerializedName("vat_amount")
        val vatAmount: Int)
