/*
 * JSON carries the SerialName (Success, Failure or Partial). The upper-case constant names exist
 * only in Kotlin.
 */
package com.adyen.ipp.api.internal.payment.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Outcome of a NEXO request.
 */
@Serializable
enum class ResponseResult {
    @SerialName("Success")
    SUCCESS,

    @SerialName("Failure")
    FAILURE,

    @SerialName("Partial")
    PARTIAL,
}
