/*
 * Holds one checkout's settings: customer account, applied discounts, points override, total and
 * skip flags.
 */
package com.fenvevo.tapi.sdk.domain.model.checkout

data class CheckoutModel(
    val customerAccountUID: String?,
    val discountsApplied: List<String>,
    val pointsOverride: Long?,
    val posCheckoutID: String,
    val skipTip: Boolean,
    val skipRewardNotification: Boolean,
    val skipSignin: Boolean,
    val total: Long,
    val skipOfflinePrompt: Boolean = false
)
