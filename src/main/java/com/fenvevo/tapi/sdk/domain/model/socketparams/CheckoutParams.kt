/*
 * Gson-mapped checkout payload with an optional timeout, pos id and pos checkout id, all
 * defaulting to null.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class CheckoutParams(
	@SerializedName("timeout")
	val timeout: Long? = null,

	@SerializedName("pos_id")
	val posId: String? = null,

	@SerializedName("pos_checkout_id")
	val posCheckoutId: String? = null
)
