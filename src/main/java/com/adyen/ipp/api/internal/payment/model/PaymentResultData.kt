/*
 * Carries a payment result string and success flag through Android Parcels.
 */
package com.adyen.ipp.api.internal.payment.model

import android.os.Parcel
import android.os.Parcelable

import com.adyen.ipp.api.payment.PaymentResult

@Suppress("Unused")
data class PaymentResultData(
    override val data: String,
    override val success: Boolean
) : PaymentResult, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel: the string first, then success as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(data)
        dest.writeInt(if (success) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PaymentResultData> {
        /**
         * Reads in write order, and any nonzero int means success; the !! throws on a null string.
         */
        override fun createFromParcel(parcel: Parcel) = PaymentResultData(
            data = parcel.readString()!!,
            success = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<PaymentResultData?> {
            return arrayOfNulls(size)
        }
    }

}
