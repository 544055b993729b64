/*
 * Gson-mapped payload that names an action for a pos id, with its action data.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.domain.model.Actions

/**
 * Every field defaults to null, and by default Gson leaves null fields out of the JSON it writes.
 */
data class ActionsParams(
	@SerializedName("pos_id")
	val posId: String? = null,

	@SerializedName("action")
	val action: Actions? = null,

	@SerializedName("data")
	val data: com.fenvevo.tapi.sdk.domain.model.ActionData? = null
)
