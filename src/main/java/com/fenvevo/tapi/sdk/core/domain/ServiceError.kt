/*
 * Models remote-call failures as Throwables that also carry response headers.
 */
package com.fenvevo.tapi.sdk.core.domain

/**
 * Headers default to an empty map; only HttpError and NoResult are given real ones.
 */
sealed class ServiceError(val headers: Map<String, List<String>> = hashMapOf()) : Throwable() {
    class InternalError(
        val errorMessage: String? = null,
    ) : ServiceError()

    class HttpError(
        val code: Int,
        val errorMessage: String?,
        headers: Map<String, List<String>>,
    ) : ServiceError(headers)

    class NoResult(headers: Map<String, List<String>>) : ServiceError(headers)

    object Timeout : ServiceError()

    object UnknownHost : ServiceError()

    object SocketException : ServiceError()

    /**
     * Prints the subtype name, for example Timeout.
     */
    override fun toString() = this::class.simpleName ?: super.toString()
}
