/*
 * Declares starting a transaction on a given card reader, with Unit on success and an Error on
 * failure.
 */
package com.adyen.ipp.cardreader.domain

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.github.michaelbull.result.Result

interface CardReaderStartTransactionUseCase {
    suspend fun startTransaction(
        transactionRequest: TransactionRequest,
        cardReader: MirivoCardReader,
    ): Result<Unit, Error>
}
