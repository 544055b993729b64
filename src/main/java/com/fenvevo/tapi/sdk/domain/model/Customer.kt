/*
 * Customer profile read from snake_case JSON keys; every field is nullable and defaults to null,
 * so an empty object is valid.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class Customer(
    @SerializedName("discounts") val discounts: List<Discount>? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("picture_url") val pictureUrl: String? = null,
    @SerializedName("points") val points: Int? = null,
    @SerializedName("total_points") val totalPoints: Int? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("visit_count") val visitCount: Int? = null
)
