/*
 * Gson-mapped customer payload with an optional timeout and pos id.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class CustomerParams(
	@SerializedName("timeout")
	val timeout: Long? = null,

	@SerializedName("pos_id")
	val posId: String? = null
)
