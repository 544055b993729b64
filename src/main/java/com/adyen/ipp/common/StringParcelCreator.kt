/*
 * Rebuilds a RequestPayload from a Parcel by reading a single string, for Android's Parcelable
 * machinery.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable

public class StringParcelCreator : Parcelable.Creator<RequestPayload> {
    /**
     * If the string read is null, requireNotNull throws IllegalArgumentException instead of
     * returning a payload.
     */
    override fun createFromParcel(parcel: Parcel): RequestPayload {
        // RequestPayload writes its payload, which is never null.
        return RequestPayload(payload = requireNotNull(parcel.readString()))
    }

    override fun newArray(size: Int): Array<RequestPayload?> {
        return arrayOfNulls<RequestPayload?>(size = size)
    }
}
