/*
 * Gson model pairing an optional account_uid with an impression.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class CardInfoModel(
    @SerializedName("account_uid") val accountUID: String?,
    val impression: ImpressionModel
)
