/*
 * Draws the tap-to-pay prompt for a device whose NFC antenna sits at the top or bottom edge,
 * putting an animated arrow and prompt text beside that edge. One CardReadingState is built from
 * the UI state and shared by the prompt text and the dot indicator. The formatted amount and
 * message are centred in the space left over, and the dots and contactless icons appear in every
 * case. For positions other than TopCenter and BottomCenter, no arrow or prompt text is drawn.
 */
package com.adyen.ipp.t2p.ui.composable.present.standard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.adyen.ipp.api.internal.payment.ui.format
import com.adyen.ipp.api.internal.ui.components.widget.PaymentTopAppBar
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.ui.MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessDotIndicator
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessIcons
import com.adyen.ipp.t2p.ui.composable.present.component.StandardAnimatedArrow
import com.adyen.ipp.t2p.ui.composable.present.component.StandardPaymentAmount
import com.adyen.ipp.t2p.ui.composable.present.component.StandardPresentCardText

@Composable
internal fun StandardDirectionalPresentCard(
    state: TapToPayUiState,
    directionalPosition: NfcDirectionalPosition,
    merchantLogoProvider: () -> Int?,
    cardResultDotsIndicatorCallback: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(horizontal = PosMobileDimens.paddingSmall)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Rebuilt only when showLogo, showHint or vibrate changes. These map to isReading,
        // isFirstDotActive and isError, so a state update that changes only other fields keeps the
        // same instance.
        val cardReadingState = remember(state.showLogo, state.showHint, state.vibrate) {
            CardReadingState(
                isReading = state.showLogo,
                isFirstDotActive = state.showHint,
                isError = state.vibrate,
            )
        }

        // In the top layout the arrow comes first so it points at the top edge, with the text and
        // then the app bar below it.
        if (directionalPosition == NfcDirectionalPosition.TopCenter) {
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingMedium))
            StandardAnimatedArrow(
                standardNfcDirectionalPosition = directionalPosition,
            )
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingExtraSmall))
            StandardPresentCardText(
                false,
                cardReadingState.isError,
                state.title,
            )
            // A null logo from the provider is passed on as -1. The provider is wrapped in a
            // lambda, so it is only called when the app bar reads it.
            PaymentTopAppBar(
                { merchantLogoProvider() ?: -1 },
                showNavigation = false,
            )
        }
        // weight(1f) fills the height left by the fixed top and bottom pieces, which keeps the
        // amount centred between them.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null message becomes an empty string, so StandardPaymentAmount always receives
            // text.
            val message = state.message?.resolve().orEmpty()
            StandardPaymentAmount(
                amount = remember(state.amount, state.locale) {
                    // Formatting runs again only when the amount or the locale changes.
                    state.amount.format(state.locale)
                },
                message = message,
            )
        }
        // The caller's callback is passed to the indicator as its animation-finished listener.
        ContactlessDotIndicator(
            cardReadingState = cardReadingState,
            onContactlessAnimationFinishedListener = cardResultDotsIndicatorCallback,
        )
        ContactlessIcons()
        // The bottom layout mirrors the top: the text sits above the arrow so the arrow ends at
        // the bottom edge. Its error flag reads state.vibrate directly, which is the same value as
        // cardReadingState.isError.
        if (directionalPosition == NfcDirectionalPosition.BottomCenter) {
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingMedium))
            StandardPresentCardText(
                back = false,
                error = state.vibrate,
                presentCardText = state.title,
            )
            StandardAnimatedArrow(
                standardNfcDirectionalPosition = directionalPosition,
            )
        }
    }
}
