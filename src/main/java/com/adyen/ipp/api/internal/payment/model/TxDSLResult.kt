package com.adyen.ipp.api.internal.payment.model

import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.core.engine.Command

/**
 * result defaults to null; commands and transaction must always be given.
 */
internal data class TxDSLResult(
    val commands: List<Command>,
    val result: PaymentResult? = null,
    val transaction: Transaction
)
