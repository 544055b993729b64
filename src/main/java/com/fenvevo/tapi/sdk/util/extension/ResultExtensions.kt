/*
 * Passes a UseCaseResult to the handler matching its subtype; the cancel handler defaults to a
 * no-op, so callers may omit it.
 */
package com.fenvevo.tapi.sdk.util.extension

import com.fenvevo.tapi.sdk.core.domain.UseCaseError
import com.fenvevo.tapi.sdk.core.domain.UseCaseResult

internal fun <D> UseCaseResult<D>.doOnResponseResult(
    blockSuccess: (D) -> Unit,
    blockError: (UseCaseError) -> Unit,
    blockCancelled: () -> Unit = {}
) {
    when (this) {
        is UseCaseResult.Success -> blockSuccess(data)
        is UseCaseResult.Error -> blockError(error)
        is UseCaseResult.Cancelled -> blockCancelled()
    }
}
