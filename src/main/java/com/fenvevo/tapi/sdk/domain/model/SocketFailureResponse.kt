/*
 * Gson maps the failureMessage and failureType keys of a socket failure payload; either may be
 * null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

internal data class SocketFailureResponse(
    @SerializedName("failureMessage")
    val failureMessage: String? = null,
    @SerializedName("failureType")
    val failureType: String? = null
)
