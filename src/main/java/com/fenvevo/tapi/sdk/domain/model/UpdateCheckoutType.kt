/*
 * A checkout update that names its payment type, with card_information that may be null, as Gson
 * maps them.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName
import com.fenvevo.tapi.sdk.data.model.CardInfoModel

internal data class UpdateCheckoutType(
    @SerializedName("type")
    val type: UpdatedType,
    @SerializedName("card_information")
    val cardInformation: CardInfoModel?
)
