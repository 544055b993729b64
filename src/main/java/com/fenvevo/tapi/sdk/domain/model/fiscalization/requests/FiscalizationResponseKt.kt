/*
 * Turns a deserialized FiscalizationResponse into the domain FiscalizationResult by copying the
 * code and converting nested receipt additions.
 */
@file:JvmName("FiscalizationResponseKt")

package com.fenvevo.tapi.sdk.domain.model.fiscalization.requests

import com.fenvevo.tapi.sdk.domain.model.fiscalization.result.FiscalizationResult

/**
 * Only code and receipt additions reach the result, and null receipt additions stay null.
 */
internal fun FiscalizationResponse.toFiscalizationResult(): FiscalizationResult =
    FiscalizationResult(
        code = this.code,
        receiptAdditions = this.receiptAdditionsResponse.toReceiptAdditions(),
    )
