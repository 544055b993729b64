/*
 * Payment types for a checkout update, which Gson serializes under their own names.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class UpdatedType {
    @SerializedName("CASH")
    CASH,

    @SerializedName("KEYED_PRESENT")
    KEYED_PRESENT,

    @SerializedName("CARD")
    CARD
}
