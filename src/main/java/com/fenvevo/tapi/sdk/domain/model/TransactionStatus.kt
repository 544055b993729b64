/*
 * Each status constant carries a SerializedName equal to its own name, so Gson writes and reads
 * exactly these strings; a JSON value that matches no constant is read as null.
 */
package com.fenvevo.tapi.sdk.domain.model

import com.google.gson.annotations.SerializedName

/**
 * Transaction status
 */
public enum class TransactionStatus {
    /**
     * The annotation fixes the wire string, so renaming a constant changes the JSON only if this
     * string is changed too.
     */
    @SerializedName("PENDING")
    PENDING,

    @SerializedName("SUCCESSFUL")
    SUCCESSFUL,

    @SerializedName("CANCELED_BY_POS")
    CANCELED_BY_POS,

    @SerializedName("CANCELED_BY_CUSTOMER")
    CANCELED_BY_CUSTOMER,

    @SerializedName("DECLINED_ERROR")
    DECLINED_ERROR,

    /**
     * The _MSG constants are separate wire values from the error codes next to them, so code that
     * checks a base error does not match its _MSG form.
     */
    @SerializedName("DECLINED_ERROR_DIP_MSG")
    DECLINED_ERROR_DIP_MSG,

    @SerializedName("DECLINED_ERROR_SWIPE_MSG")
    DECLINED_ERROR_SWIPE_MSG,

    @SerializedName("PAYMENT_GENERAL_ERROR")
    PAYMENT_GENERAL_ERROR,

    @SerializedName("PAYMENT_GENERAL_DIP_MSG")
    PAYMENT_GENERAL_DIP_MSG,

    @SerializedName("PAYMENT_GENERAL_SWIPE_MSG")
    PAYMENT_GENERAL_SWIPE_MSG,

    @SerializedName("DIP_READ_ERROR")
    DIP_READ_ERROR,

    @SerializedName("DIP_READ_ERROR_MSG")
    DIP_READ_ERROR_MSG,

    @SerializedName("SWIPE_READ_ERROR")
    SWIPE_READ_ERROR,

    @SerializedName("SWIPE_READ_ERROR_MSG")
    SWIPE_READ_ERROR_MSG,

    @SerializedName("NFC_READ_ERROR")
    NFC_READ_ERROR,

    @SerializedName("NFC_DECLINE_ERROR_MSG")
    NFC_DECLINE_ERROR_MSG,

    @SerializedName("NFC_GENERAL_ERROR_MSG")
    NFC_GENERAL_ERROR_MSG,

    /**
     * From here on, the constants name pending choices, screens and deferral, not final outcomes.
     */
    @SerializedName("PENDING_OFFLINE_SELECTION")
    PENDING_OFFLINE_SELECTION,

    @SerializedName("SCREEN_TIPS")
    SCREEN_TIPS,

    @SerializedName("SCREEN_APPROVAL")
    SCREEN_APPROVAL,

    @SerializedName("SCREEN_REWARD_NOTIFICATION")
    SCREEN_REWARD_NOTIFICATION,

    /**
     * A new constant should get its own SerializedName so every wire string stays explicit.
     */
    @SerializedName("DEFERRED")
    DEFERRED
}
