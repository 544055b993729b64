package com.adyen.ipp.common

import com.adyen.ipp.api.payment.TransactionRequest
import kotlinx.parcelize.Parcelize

/**
 * A request for a new transaction; [payload] is the Base64 encoded NEXO request.
 */
@Parcelize
data class PaymentRequest2(
    override val payload: String,
) : TransactionRequest
