/*
 * Carries an authentication response's encoded SDK data string between Android components by
 * flattening that single string into a Parcel.
 */
package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.authentication.AuthenticationResponse

data class AuthenticationResponseData(override val encodedSdkData: String) : AuthenticationResponse, Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Writes only encodedSdkData, so the creator has to read back exactly one string to rebuild
     * the object.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(encodedSdkData)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthenticationResponseData> = AuthenticationResponseCreator()
    }

}
