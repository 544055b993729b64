/*
 * Gson payload pairing an action with optional data, which defaults to null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

data class ActionRequestModel(
    @SerializedName("action") val action: Actions,
    @SerializedName("data") val data: ActionData? = null,
)
