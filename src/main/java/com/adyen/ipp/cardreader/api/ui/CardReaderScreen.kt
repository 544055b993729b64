package com.adyen.ipp.cardreader.api.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.NavigationEventHandler
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider

@Composable
fun CardReaderScreen(
    paymentViewModel: PaymentViewModel,
    paymentInterface: CardReaderPaymentInterface,
    transactionRequest: TransactionRequest,
    cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters,
) {
    // The factory is resolved by its type plus the card-reader qualifier, searching from
    // CardReaderContainer downwards into its dependent containers.
    val factory by propertyDelegateProvider(
        CardReaderContainer,
        PaymentInterfaceViewModelFactory::class,
        CardReaderContainer.DI_CARD_READER,
        Container.Direction.Downwards,
    )
    val uiParams = paymentViewModel.uiParameters
    // Keyed on paymentViewModel, so recompositions reuse the same handler and a new one is built
    // only when the view model changes.
    val navigationEventHandler =
        remember(paymentViewModel) { NavigationEventHandler(paymentViewModel) }
    // The fully qualified name stops this wrapper, which has the same name, from calling itself.
    com.adyen.ipp.cardreader.ui.composables.CardReaderScreen(
        pi = paymentInterface,
        transactionRequest = transactionRequest,
        uiParameters = uiParams,
        cardReaderUiParameters = cardReaderUiParameters,
        navigationEventHandler = navigationEventHandler,
        viewModelFactory = factory,
    )
}
