/*
 * Lists the inputs the UI can send to the card reader store, which passes them on to the
 * processor. Because the interface is sealed, the set is closed.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.api.internal.payment.model.PaymentApplication
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.core.mvi.UserAction

sealed interface CardReaderUserAction : UserAction {

    /**
     * The only action that carries a TransactionRequest, together with the
     * CardReaderPaymentInterface that goes with it.
     */
    data class StartTransaction(
        val request: TransactionRequest,
        val paymentInterface: CardReaderPaymentInterface,
    ) : CardReaderUserAction

    data class ApplicationSelected(val application: PaymentApplication) : CardReaderUserAction

    data object AutoDismissPaymentWithResult : CardReaderUserAction
    data object BackPressed : CardReaderUserAction
    data object BackPressedOnResultScreen : CardReaderUserAction
    data object CancelPayment : CardReaderUserAction
    data object ClosePaymentWithResult : CardReaderUserAction
    data object DccSelected : CardReaderUserAction
}
