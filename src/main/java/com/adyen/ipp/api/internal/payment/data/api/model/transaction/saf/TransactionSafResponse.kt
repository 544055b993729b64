/*
 * Serializable response holding one pspReference string, which must be present when decoding
 * because it has no default.
 */
package com.adyen.ipp.api.internal.payment.data.api.model.transaction.saf

import kotlinx.serialization.Serializable

@Serializable
data class TransactionSafResponse(val pspReference: String)
