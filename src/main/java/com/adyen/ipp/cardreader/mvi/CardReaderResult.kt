/*
 * Lists every result the card reader processor can emit into the store's reducer: loading phases,
 * prompts such as card presentation or application choice, transaction updates and final outcomes.
 * Because the interface is sealed, a when expression over it can be exhaustive without an else
 * branch.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.PaymentApplication
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.core.mvi.MviResult

sealed interface CardReaderResult : MviResult {
    data object Loading : CardReaderResult

    data class Result(
        val success: Boolean,
        val message: String,
        val details: String,
    ) : CardReaderResult

    data class ApplicationChoice(val applications: List<PaymentApplication>) : CardReaderResult
    data class PaymentCompleted(val result: PaymentResult) : CardReaderResult
    /**
     * Mode is nullable, so a card prompt can be emitted without a specific entry mode.
     */
    data class PresentCard(val mode: CardReaderEntryMode?) : CardReaderResult

    data object CardReadRemoveOk : CardReaderResult
    data object LoadingAuthorization : CardReaderResult

    data object LoadingCancellation : CardReaderResult

    data object LoadingConfig : CardReaderResult

    data class LoadingConnection(val connection: String?) : CardReaderResult

    data object LoadingInitPayment : CardReaderResult

    data object LoadingProcessing : CardReaderResult

    data object SeePhone : CardReaderResult
    data class UpdateCancellable(val cancellable: Boolean) : CardReaderResult
    /**
     * Amount is nullable while type is not, and the cancellable flag travels with them just as in
     * UpdateCancellable.
     */
    data class UpdateTransaction(val amount: AdyenAmount?, val type: TransactionType, val cancellable: Boolean) : CardReaderResult
}
