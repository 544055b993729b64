/*
 * Status values for a details response; SOFTWARE_ID_MISMATCH is the only constant Gson can map.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class DetailsResponseStatus {
    @SerializedName("SOFTWARE_ID_MISMATCH")
    SOFTWARE_ID_MISMATCH
}
