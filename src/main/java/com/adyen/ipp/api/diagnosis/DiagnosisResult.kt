package com.adyen.ipp.api.diagnosis

import android.os.Parcelable
import com.adyen.ipp.common.DiagnosisResultImpl

/**
 * Represents a Diagnosis result in the Adyen In-Person Payments SDK.
 */
interface DiagnosisResult : Parcelable {

    /**
     * The diagnosis response payload.
     */
    val data: String

    /**
     * Indicates whether the diagnosis result was successful or not.
     */
    val success: Boolean

    companion object {

        /**
         * Java callers reach this through the Companion instance, since it is not marked
         * JvmStatic.
         */
        fun create(
            data: String,
            success: Boolean
        ): DiagnosisResult = DiagnosisResultImpl(
            data = data,
            success = success,
        )

        /**
         * DiagnosisResultContract returns this when no intent comes back. Data is empty and
         * success is false.
         */
        fun empty(): DiagnosisResult {
            return DiagnosisResultImpl(
                data = "",
                success = false,
            )
        }
    }
}
