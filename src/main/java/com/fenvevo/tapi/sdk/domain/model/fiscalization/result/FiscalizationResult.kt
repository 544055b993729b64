/*
 * Fiscalization outcome: a nullable code plus optional receipt additions, null by default.
 */
package com.fenvevo.tapi.sdk.domain.model.fiscalization.result

data class FiscalizationResult(
    val code: String?,
    val receiptAdditions: ReceiptAdditions? = null
)
