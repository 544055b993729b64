package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.pin.ShowPinUseCase
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.t2p.di.TapToPayInternalContainerPinCallback

/**
 * Asks for a PIN through the container callback, using the screen setup from pinHelper.
 */
internal class TapToPayShowPinUseCase(
    private val pinHelper: ShowPinHelper,
    private val containerCallback: TapToPayInternalContainerPinCallback
) : ShowPinUseCase {
    override suspend fun invoke(
        screenContent: PinScreenContent,
        tries: Int,
        amount: String
    ): Result<String> = runCatching {
        // A null from doCheckCardPin becomes ProtectedTransactionProtocolException, which
        // runCatching returns as a failed Result.
        containerCallback.doCheckCardPin(
            transactionType = TransactionType.PAYMENT,
            pinKey = "",
            desCards = listOf(),
            pinConfig = pinHelper.setupPinScreen(),
            isExistingCard = true,
            cardNumber = screenContent.cardNumber
        ) ?: throw FlowException.ProtectedTransactionProtocolException()
    }
}
