/*
 * Gson card model with snake_case keys where annotated; brand alone is mutable and nullable.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class CardModel(
    val uid: String,
    val last4: String,
    @SerializedName("expiration_date") val expirationDate: String,
    val cvc: String,
    @SerializedName("created_at") val createdAt: String,
    var brand: String?
)
