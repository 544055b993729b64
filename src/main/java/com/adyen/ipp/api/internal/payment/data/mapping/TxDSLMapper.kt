package com.adyen.ipp.api.internal.payment.data.mapping

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.response.TransactionResponse
import com.adyen.ipp.api.internal.payment.model.TxDSLResult

/** Maps the API transaction response to a [TxDSLResult]. */
interface TxDSLMapper {

    /**
     * Start and callback both yield a TransactionResponse, so one mapper serves both.
     */
    fun map(response: TransactionResponse): TxDSLResult
}
