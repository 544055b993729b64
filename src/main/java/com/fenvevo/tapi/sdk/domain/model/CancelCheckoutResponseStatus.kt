/*
 * Outcomes of a cancel request; Gson matches each constant to the identical string named in its
 * annotation.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

enum class CancelCheckoutResponseStatus {
    @SerializedName(value = "TRANSACTION_CANCELED")
    TRANSACTION_CANCELED,
    @SerializedName(value = "UNABLE_TO_CANCEL_TRANSACTION")
    UNABLE_TO_CANCEL_TRANSACTION,
    @SerializedName(value = "UNABLE_TO_CANCEL")
    UNABLE_TO_CANCEL
}
