/*
 * Describes one discount on an order in progress, read from JSON whose snake_case keys map to
 * fields through SerializedName.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only classUid may be null, and type falls back to REWARD when a caller leaves it out.
 */
data class InProgressDiscount(
    @SerializedName("class_uid")
    val classUid: String?,
    @SerializedName("description")
    val description: String,
    @SerializedName("instance_uid")
    val instanceUid: String,
    @SerializedName("post_tax_amount")
    val postTaxAmount: Long,
    @SerializedName("pre_tax_amount")
    val preTaxAmount: Long,
    @SerializedName("show_pre_tax")
    val showPreTax: Boolean,
    @SerializedName("type")
    val type: DiscountType = DiscountType.REWARD
)
