/*
 * Builds the tap-to-pay card-presentation screen for front NFC positions as a full-size column
 * with top, center and bottom slots. The entry composable derives the formatted amount, the
 * resolved message and a CardReadingState from TapToPayUiState, then passes them to the three slot
 * composables. Each slot chooses its content from the same NfcFrontPosition. For every position,
 * the NFC logo, the amount block and the dot indicator each appear once, with the logo in the slot
 * the position names. The callback reaches only ContactlessDotIndicator, as its animation-finished
 * listener.
 */
package com.adyen.ipp.t2p.ui.composable.present.standard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.payment.ui.format
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.ui.MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Front.NfcFrontPosition
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessDotIndicator
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessIcons
import com.adyen.ipp.t2p.ui.composable.present.component.StandardNfcLogo
import com.adyen.ipp.t2p.ui.composable.present.component.StandardPaymentAmount

@Suppress("LongMethod")
@Composable
fun StandardFrontPresentCard(
    state: TapToPayUiState,
    frontPosition: NfcFrontPosition,
    cardResultDotsIndicatorCallback: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .padding(
                horizontal = PosMobileDimens.paddingSmall,
                vertical = 0.dp,
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null message becomes an empty string, so the amount block always receives a String.
        val message = state.message?.resolve().orEmpty()
        // Formatting runs again only when the amount or locale changes. Other state updates reuse
        // the cached string.
        val amount = remember(state.amount, state.locale) { state.amount.format(state.locale) }
        // Keyed on exactly the three flags it reads, so a new CardReadingState is built only when
        // one of them changes. The mapping is showLogo to isReading, showHint to isFirstDotActive
        // and vibrate to isError.
        val cardState =
            remember(state.showLogo, state.showHint, state.vibrate) {
                CardReadingState(
                    isReading = state.showLogo,
                    isFirstDotActive = state.showHint,
                    isError = state.vibrate,
                )
            }

        // The top slot takes state.vibrate directly, while the other slots read cardState.isError.
        // Both hold the same value, so the logo's error look matches in every position.
        TopContent(
            isError = state.vibrate,
            title = state.title,
            amount = amount,
            message = message,
            position = frontPosition,
        )

        // weight(1f) gives the center slot all the height left over after the top and bottom
        // slots. This pushes BottomContent to the bottom edge.
        CenterContent(
            title = state.title,
            cardState = cardState,
            amount = amount,
            message = message,
            position = frontPosition,
            onPress = cardResultDotsIndicatorCallback,
            modifier = Modifier.weight(1f),
        )

        BottomContent(
            title = state.title,
            cardState = cardState,
            position = frontPosition,
            onPress = cardResultDotsIndicatorCallback,
        )
    }
}

@Composable
private fun TopContent(isError: Boolean, title: UiString?, amount: String, message: String, position: NfcFrontPosition) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TopCenter puts a medium spacer above the logo so it does not touch the top edge. Center
        // shows the amount here instead.
        when (position) {
            NfcFrontPosition.TopCenter -> {
                Spacer(Modifier.height(PosMobileDimens.paddingMedium))
                StandardNfcLogo(
                    showHand = false,
                    isError = isError,
                    title = title,
                )
            }
            NfcFrontPosition.Center -> {
                StandardPaymentAmount(
                    amount = amount,
                    message = message,
                )
            }
            // In the BottomCenter position the top slot stays empty, because BottomContent draws
            // the logo.
            NfcFrontPosition.BottomCenter -> Unit
        }
    }
}

@Composable
private fun CenterContent(
    title: UiString?,
    cardState: CardReadingState,
    amount: String,
    message: String,
    position: NfcFrontPosition,
    onPress: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (position) {
            NfcFrontPosition.TopCenter -> {
                StandardPaymentAmount(
                    amount = amount,
                    message = message,
                )
            }
            NfcFrontPosition.Center -> {
                StandardNfcLogo(
                    showHand = false,
                    isError = cardState.isError,
                    title = title,
                )
            }
            // The amount and the dots share the center slot here, because the bottom slot holds
            // the logo.
            NfcFrontPosition.BottomCenter -> {
                StandardPaymentAmount(
                    amount = amount,
                    message = message,
                )
                ContactlessDotIndicator(
                    cardReadingState = cardState,
                    onContactlessAnimationFinishedListener = onPress,
                )
            }
        }
    }
}

@Composable
private fun BottomContent(title: UiString?, cardState: CardReadingState, position: NfcFrontPosition, onPress: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (position) {
            // In both of these positions the dot indicator sits at the bottom, under the logo or
            // the amount.
            NfcFrontPosition.TopCenter, NfcFrontPosition.Center -> {
                ContactlessDotIndicator(
                    cardReadingState = cardState,
                    onContactlessAnimationFinishedListener = onPress,
                )
            }
            NfcFrontPosition.BottomCenter -> {
                // This is the only branch that passes showHand = true, so the hand appears only
                // when the logo is at the bottom.
                StandardNfcLogo(
                    showHand = true,
                    isError = cardState.isError,
                    title = title,
                )
            }
        }

        // This sits outside the when, so the contactless icons render below the bottom content in
        // every position.
        ContactlessIcons()
    }
}
