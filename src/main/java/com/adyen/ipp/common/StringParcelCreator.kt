package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable

public class StringParcelCreator : Parcelable.Creator<RequestPayload> {
    override fun createFromParcel(parcel: Parcel): RequestPayload {
        // readString may return null, and that null is passed to payload as is.
        return RequestPayload(payload = parcel.readString())
    }

    override fun newArray(size: Int): Array<RequestPayload?> {
        return arrayOfNulls<RequestPayload?>(size = size)
    }
}
