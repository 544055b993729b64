/*
 * IP address and port pair; because port has no annotation, Gson uses its field name as the key.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class ConnectionParams(
	@SerializedName("ip_address")
	val ipAddress: String,

	val port: Int
)
