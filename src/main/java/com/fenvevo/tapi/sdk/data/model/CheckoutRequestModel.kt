/*
 * Gson model for the checkout half of a request. It holds a Long total, a transaction type, skip
 * flags, discount identifiers and optional customer and card information.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.data.NotNullAdapterFactory
import com.fenvevo.tapi.sdk.domain.model.TransactionType

data class CheckoutRequestModel(
    @SerializedName("customer_account_uid") val customerAccountUID: String?,
    @SerializedName("discounts_applied") val discountsApplied: List<String>,
    @SerializedName("pos_checkout_id") val posCheckoutID: String,
    @JsonAdapter(nullSafe = false, value = NotNullAdapterFactory::class)
    @SerializedName("points_override") val pointsOverride: Long?,
    @SerializedName("skip_tip") val skipTip: Boolean,
    @SerializedName("skip_reward_notification") val skipRewardNotification: Boolean,
    @SerializedName("skip_signin") val skipSignin: Boolean,
    @SerializedName("total") val total: Long,
    @SerializedName("type") val type: TransactionType,
    @SerializedName("card_information") val cardInformation: CardInfoModel?,
    @SerializedName("skip_offline_prompt") val skipOfflinePrompt: Boolean
)
