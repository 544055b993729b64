package com.adyen.ipp.common

import android.os.Parcel
import android.os.Parcelable
import com.adyen.ipp.api.diagnosis.DiagnosisRequest

/**
 * A diagnosis request; [payload] is the Base64 encoded NEXO request.
 */
data class RequestPayload(
    override val payload: String,
) : DiagnosisRequest {

    override fun describeContents(): Int = 0

    /**
     * The payload is the only field written, and StringParcelCreator reads it back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(payload)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestPayload> = StringParcelCreator()
    }
}
