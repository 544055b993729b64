/*
 * Holds everything the card reader screen shows, from the screen and its texts to the amount,
 * applications, entry mode, cancel flag, reference and error code. As a data class it compares by
 * all fields, which CardReaderStore's distinctUntilChanged uses to skip repeated states. The
 * static withPaymentFinished helper takes an existing state plus optional overrides, each
 * defaulting to null.
 */
package com.adyen.ipp.cardreader.mvi

import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.payment.model.PaymentApplication
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.internal.payment.ui.DisplayAmount
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.core.mvi.UiState
import java.util.Locale

public data class CardReaderUiState(
    val screen: CardReaderScreen,
    val locale: Locale,
    val showHeader: Boolean,
    val parameters: MerchantUiParameters.CardReaderUiParameters,
    val transactionType: TransactionType,
    val title: UiString,
    val amount: DisplayAmount?,
    val cardReaderEnabled: Boolean,
    val navigationState: NavigationState,
    val subtitle: UiString,
    val message: UiString,
    val applications: List<PaymentApplication>,
    val entryMode: CardReaderEntryMode?,
    val cancellable: Boolean,
    val reference: String,
    val errorCode: String,
) : UiState {
    companion object {

        @JvmStatic
        fun withPaymentFinished(
            state: CardReaderUiState,
            screen: CardReaderScreen? = null,
            transactionType: TransactionType? = null,
            title: UiString? = null,
            amount: DisplayAmount? = null,
            cardReaderEnabled: Boolean? = null,
            navigationState: NavigationState.PaymentFinished? = null,
            message: UiString.Resource? = null,
            subtitle: UiString? = null,
            applications: List<PaymentApplication>? = null,
            entryMode: CardReaderEntryMode? = null,
            cancellable: Boolean? = null,
            reference: String? = null,
            errorCode: String? = null,
        ): CardReaderUiState {
            TODO()
        }
    }


}
