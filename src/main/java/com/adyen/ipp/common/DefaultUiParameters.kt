package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.payment.PaymentInterfaceType

/**
 * The tap to pay interface type: it holds no data, so one instance serves every call.
 */
object DefaultUiParameters : PaymentInterfaceType.TapToPayInterfaceType {

    override fun describeContents(): Int = 0

    /**
     * A single int is written; DefaultUiParametersCreator reads it back and returns this object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<DefaultUiParameters> = DefaultUiParametersCreator()
}
