package com.adyen.ipp.api.payment

import android.os.Parcelable

/**
 * The result of a transaction.
 */
interface PaymentResult : Parcelable {

    /**
     * The NEXO response of the transaction, Base64 encoded.
     */
    val data: String

    /**
     * Whether the transaction succeeded.
     */
    val success: Boolean
}
