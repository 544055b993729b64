/*
 * Gson-mapped cancel payload that identifies a checkout by pos id and pos checkout id; both are
 * optional.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class CancelParams(
	@SerializedName("pos_id")
	val posId: String? = null,

	@SerializedName("pos_checkout_id")
	val posCheckoutId: String? = null
)
