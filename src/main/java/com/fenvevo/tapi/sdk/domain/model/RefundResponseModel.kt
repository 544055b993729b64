/*
 * Carries the refund outcome as a single status enum typed as non-null.
 */
package com.fenvevo.tapi.sdk.domain.model

data class RefundResponseModel(
    val status: RefundResponseStatus
)
