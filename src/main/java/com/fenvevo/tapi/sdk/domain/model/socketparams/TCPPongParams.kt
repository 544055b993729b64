/*
 * Gson-mapped pong reply whose only field is a required network status.
 */
package com.fenvevo.tapi.sdk.domain.model.socketparams

import com.google.gson.annotations.SerializedName

data class TCPPongParams(
	@SerializedName("networkStatus")
	val networkStatus: com.fenvevo.tapi.sdk.domain.model.NetworkStatusAction
)
