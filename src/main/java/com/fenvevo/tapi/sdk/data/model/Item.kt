/*
 * Models one order line item as JSON read and written by Gson. Each key is mapped by
 * SerializedName to a snake_case name. Prices, tax and quantity are Long values, and each item
 * nests its own Modifier and InProgressDiscount lists.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only classUid and unitCost have Kotlin defaults, so they can be left out when an Item is built
 * in code.
 */
data class Item(
    @SerializedName("class_uid") val classUid: String? = null,
    @SerializedName("description") val description: String,
    @SerializedName("discounts") val discounts: List<InProgressDiscount>,
    @SerializedName("instance_uids") val instanceUids: List<String>,
    @SerializedName("modifiers") val modifiers: List<Modifier>,
    @SerializedName("per_unit_tax") val perUnitTax: Long,
    @SerializedName("position") val position: Long,
    @SerializedName("post_tax_total_price") val postTaxTotalPrice: Long,
    @SerializedName("post_tax_unit_price") val postTaxUnitPrice: Long,
    @SerializedName("pre_tax_total_price") val preTaxTotalPrice: Long,
    @SerializedName("pre_tax_unit_price") val preTaxUnitPrice: Long,
    @SerializedName("quantity") val quantity: Long,
    @SerializedName("show_pre_tax") val showPreTax: Boolean,
    @SerializedName("tax_rate") val taxRate: Long,
    @SerializedName("total_tax") val totalTax: Long,
    @SerializedName("unit_cost") val unitCost: Int = 0
)
