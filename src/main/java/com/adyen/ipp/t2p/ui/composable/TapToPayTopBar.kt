package com.adyen.ipp.t2p.ui.composable

import androidx.compose.runtime.Composable
import com.adyen.ipp.api.internal.payment.ui.format
import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBar
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.t2p.mvi.TapToPayScreen
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.mvi.TapToPayUserAction

/**
 * The tap to pay top bar: the merchant logo, the amount and the state message, and the cancel
 * button while the payment can be cancelled.
 */
@Composable
internal fun TapToPayTopBar(
    merchantLogoProvider: () -> Int,
    state: TapToPayUiState,
    onUserAction: (TapToPayUserAction) -> Unit,
) {
    PaymentTopAppBar(
        iconProvider = merchantLogoProvider,
        title = state.amount.format(state.locale),
        subtitle = state.message?.resolve() ?: "",
        // Cancelling stays unavailable while the payment is processed, even when it is cancelable.
        showNavigation = state.screen != TapToPayScreen.Processing && state.cancelable,
        // Idle is the only screen shown in full.
        compact = state.screen != TapToPayScreen.Idle,
        onNavigationClick = { onUserAction(TapToPayUserAction.CancelPayment) },
    )
}
