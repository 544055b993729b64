/*
 * Derives short messages and summaries from ApiError values, and maps an attestation failure
 * response body onto ApiError.AttestationError, passing detail as its message.
 */
@file:JvmName("ApiErrorKt")

package com.adyen.ipp.networking.api.model

/**
 * Four subtypes return their own message, with CaughtIOException's coming from the IOException
 * built on its cause; every other subtype returns Api issue.
 */
val ApiError.message: String?
    get() =
        when (this) {
            is ApiError.AttestationError -> message
            is ApiError.CaughtIOException -> message
            is ApiError.HttpError -> message
            is ApiError.UnableToGenerateSignatureError -> message
            is ApiError.GeneralError,
            is ApiError.HeaderValueError,
            is ApiError.InvalidResponseError,
            is ApiError.SecureChannelAuthenticationError,
            is ApiError.SecureChannelError,
            is ApiError.SerializationError,
            -> "Api issue"
        }

fun ApiError.AttestationError.details(): String {
    val threatsString = if (invalidFields.isNotEmpty()) {
        " Threats: ${invalidFields.map { it.name }}"
    } else {
        ""
    }
    // A title Denied with fields named X and Y gives 406 Denied Threats: [X, Y].
    return "406 $title$threatsString"
}

fun AttestationFailureResponseBody.toApiError() = ApiError.AttestationError(
    title,
    detail,
    invalidFields,
)
