/*
 * Gson response body whose only field is the status result.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

internal data class UpdateCheckoutResponseModel(
    @SerializedName("status")
    val status: ChangeTypeResponseResult
)
