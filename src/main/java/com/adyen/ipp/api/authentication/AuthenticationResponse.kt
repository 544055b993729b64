package com.adyen.ipp.api.authentication

import android.os.Parcelable

import com.adyen.ipp.common.AuthenticationResponseData

import kotlin.jvm.JvmStatic

/**
 * Authentication result returned by an [AuthenticationProvider].
 */
interface AuthenticationResponse : Parcelable {

    /**
     * The encoded SDK data carried by this response.
     */
    val encodedSdkData: String

    companion object {

        /**
         * Creates an authentication response holding the given [encodedSdkData].
         *
         * @param encodedSdkData The encoded SDK data.
         * @return Authentication response with given [encodedSdkData].
         */
        @JvmStatic
        fun create(encodedSdkData: String): AuthenticationResponse {
            return AuthenticationResponseData(encodedSdkData)
        }
    }
}
