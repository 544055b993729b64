/*
 * Rebuilds AuthenticationResponseData from a Parcel by reading one string, throwing if it is null;
 * newArray returns null-filled arrays.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable

class AuthenticationResponseCreator : Parcelable.Creator<AuthenticationResponseData> {
    override fun createFromParcel(parcel: Parcel): AuthenticationResponseData =
        AuthenticationResponseData(requireNotNull(parcel.readString()))

    override fun newArray(size: Int): Array<AuthenticationResponseData?> = arrayOfNulls(size)
}
