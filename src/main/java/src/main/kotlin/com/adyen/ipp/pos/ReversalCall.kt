package com.adyen.ipp.pos

import com.adyen.ipp.api.payment.TransactionReversalRequest
import com.adyen.ipp.api.payment.TransactionReversalResponse
import com.adyen.ipp.ipc.InPersonPaymentsClient

/**
 * Holds the reversal request so it can later run against whichever client is supplied.
 */
class ReversalCall(private val request: TransactionReversalRequest) :
    suspend (InPersonPaymentsClient) -> Result<TransactionReversalResponse> {
    override suspend fun invoke(client: InPersonPaymentsClient): Result<TransactionReversalResponse> {
        return client.reverseTransaction(request)
    }
}
