/*
 * Gson-mapped acknowledgement payload: the acknowledged time and uuid are required, while the
 * session id may be omitted.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class AcknowledgeParams(
	@SerializedName("acknowledgedTime")
	val acknowledgedTime: Long,

	@SerializedName("sessionId")
	val sessionId: Long? = null,

	@SerializedName("uuid")
	val uuid: String
)
