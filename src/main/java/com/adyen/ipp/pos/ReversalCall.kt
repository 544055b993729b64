/*
 * Wraps a transaction reversal request as a suspending function of the client; invoking it passes
 * the request to processTransaction and returns its untyped Result.
 */
package com.adyen.ipp.pos

import com.adyen.ipp.api.payment.TransactionReversalRequest
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.ipc.InPersonPaymentsClient

class ReversalCall(private val request: TransactionReversalRequest) :
    suspend (InPersonPaymentsClient) -> Result<Any?> {
    override suspend fun invoke(client: InPersonPaymentsClient): Result<Any?> {
        return client.processTransaction(request)
    }
}
