/*
 * Holds a priced modifier mapped by Gson, and its modifiers list holds more Modifier values, so
 * modifiers can nest to any depth.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class Modifier(
    @SerializedName("amount") val amount: Long,
    @SerializedName("description") val description: String,
    @SerializedName("id") val id: String,
    @SerializedName("position") val position: Long,
    @SerializedName("modifiers") val modifiers: List<Modifier>
)
