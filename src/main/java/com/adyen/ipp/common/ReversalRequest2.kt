package com.adyen.ipp.common

import com.adyen.ipp.api.payment.TransactionReversalRequest
import kotlinx.parcelize.Parcelize

/**
 * A request to reverse a transaction; [payload] is the Base64 encoded NEXO request.
 */
@Parcelize
data class ReversalRequest2(
    override val payload: String,
) : TransactionReversalRequest
