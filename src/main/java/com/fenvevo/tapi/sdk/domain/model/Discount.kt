/*
 * One discount entry decoded by Gson; every field is nullable, and partnerMetadata keeps arbitrary
 * JSON as a map of untyped values.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class Discount(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("partner_metadata")
    val partnerMetadata: Map<String, Any>? = null,
    @SerializedName("pointCost")
    val pointCost: Int? = null,
    @SerializedName("selected")
    val selected: Boolean? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("uid")
    val uid: String? = null,
)
