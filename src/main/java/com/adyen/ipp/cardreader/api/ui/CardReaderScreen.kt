/*
 * Renders the card reader payment screen. It resolves a view model factory from the card reader
 * container and takes UI parameters and a navigation callback from the payment view model. It then
 * invokes the screen composable `a` through a Function10 cast, passing the current composer and a
 * defaults mask. This suppression covers that unchecked cast.
 */
@file:Suppress("UNCHECKED_CAST")

package com.adyen.ipp.cardreader.api.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel
import com.adyen.ipp.api.internal.ui.PaymentInterfaceViewModelFactory
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.api.di.CardReaderContainer
import com.adyen.ipp.cardreader.ui.CardReaderViewModel
import com.adyen.ipp.cardreader.ui.composables.a
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider

/**
 * The cast below lets the view model argument be null even though `a` declares it as non-null
 * CardReaderViewModel; the raw call also passes the composer and mask arguments explicitly.
 */
@Composable
fun CardReaderScreen(
    paymentViewModel: PaymentViewModel,
    paymentInterface: CardReaderPaymentInterface,
    transactionRequest: TransactionRequest,
    cardReaderUiParameters: MerchantUiParameters.CardReaderUiParameters,
) {
    // The factory is found by its class and the DI_CARD_READER name, searching downwards from
    // CardReaderContainer.
    val factory by propertyDelegateProvider(
        CardReaderContainer,
        PaymentInterfaceViewModelFactory::class,
        CardReaderContainer.DI_CARD_READER,
        Container.Direction.Downwards,
    )
    // Passed to the screen as its general MerchantUiParameters, next to the card-reader-specific
    // parameters.
    val uiParams = paymentViewModel.getUiParameters()
    // Keyed on paymentViewModel, so the same function reference is reused across recompositions
    // until a different view model is supplied.
    val navigationEventHandler: (NavigationState) -> Unit =
        remember(paymentViewModel) { paymentViewModel::handleNavigationEvent }
    // The screen itself is hidden in native code. As in a compiled call, the view model is passed
    // as null with its bit (6) set in the defaults mask, so the screen builds it from the factory.
    val screen: (
        CardReaderPaymentInterface, TransactionRequest, MerchantUiParameters,
        MerchantUiParameters.CardReaderUiParameters, (NavigationState) -> Unit,
        PaymentInterfaceViewModelFactory<CardReaderPaymentInterface, MerchantUiParameters.CardReaderUiParameters>,
        CardReaderViewModel, Composer, Int, Int,
    ) -> Unit = ::a
    (screen as Function10<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>)(
        paymentInterface, transactionRequest, uiParams, cardReaderUiParameters, navigationEventHandler,
        factory, null, currentComposer, 0, 1 shl 6,
    )
}
