/*
 * Wraps a use case outcome as success with data, an error, or cancellation.
 */
package com.fenvevo.tapi.sdk.core.domain

internal sealed class UseCaseResult<out D> {
    val isSuccessful: Boolean
        get() = this is Success

    data class Success<D : Any>(val data: D) : UseCaseResult<D>()

    data class Error(val error: UseCaseError) : UseCaseResult<Nothing>()

    object Cancelled : UseCaseResult<Any>()
}
