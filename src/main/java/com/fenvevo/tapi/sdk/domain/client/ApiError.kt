/*
 * Sealed throwable for API failures; the HTTP case carries an optional status code and response
 * message.
 */
package com.fenvevo.tapi.sdk.domain.client

sealed class ApiError : Throwable() {
    abstract val responseMessage: String?
    abstract val code: Int?

    data class HttpError(
        override val code: Int? = null,
        override val responseMessage: String? = null
    ) : ApiError()
}
