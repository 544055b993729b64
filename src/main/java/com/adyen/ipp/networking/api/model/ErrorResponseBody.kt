/*
 * Serializable error reply whose constructor defaults let partial payloads decode, with -1
 * standing for a missing status.
 */
package com.adyen.ipp.networking.api.model

import com.adyen.ipp.networking.ErrorMessages
import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponseBody(
    val status: Int = -1,
    val errorCode: String = "",
    val message: String = "",
    val errorType: String = "",
) {
    /**
     * Set once per instance after the constructor properties are assigned, so ErrorMessages.a
     * receives the decoded values.
     */
    val additionalResponse: String? = ErrorMessages.a(this)
}
