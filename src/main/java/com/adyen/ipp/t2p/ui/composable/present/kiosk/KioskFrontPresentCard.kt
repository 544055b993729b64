/*
 * Lays out the kiosk tap-to-pay screen for the front animation type as a column of three bands
 * (top, center, bottom) that share the height by weight. The NFC logo lands in one band depending
 * on the front position and on whether this is the first run. KioskFrontPresentCard derives the
 * formatted amount, the resolved message and a remembered CardReadingState from the UI state,
 * computes the band weights and passes everything down. Each band branches on the position, and
 * the center band also branches on the first-run flag. The dot indicator callback is passed
 * through unchanged to every ContactlessDotIndicator.
 */
package com.adyen.ipp.t2p.ui.composable.present.kiosk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.adyen.ipp.api.internal.payment.ui.format
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.helpers.resolve
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.t2p.mvi.TapToPayUiState
import com.adyen.ipp.t2p.ui.composable.present.component.CardReadingState
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessDotIndicator
import com.adyen.ipp.t2p.ui.composable.present.component.ContactlessIcons
import com.adyen.ipp.t2p.ui.composable.present.component.KioskNfcLogo
import com.adyen.ipp.t2p.ui.composable.present.component.KioskPaymentAmount

/**
 * Shortens the deeply nested position type that every composable below branches on.
 */
private typealias NfcFrontPosition =
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition

/**
 * Kiosk card for the front animation type. The NFC logo is placed at the top, center or bottom
 * depending on [frontPosition], with the amount, contactless icons and dot indicator in between.
 *
 * @param state ViewModel state driving the card
 * @param frontPosition position of the NFC logo
 * @param cardResultDotsIndicatorCallback callback handed to the contactless dot indicator
 * @param modifier modifier
 */
@Composable
internal fun KioskFrontPresentCard(
    state: TapToPayUiState,
    frontPosition: NfcFrontPosition,
    cardResultDotsIndicatorCallback: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A null message becomes an empty string, so the center band always receives a non-null String
    // for the text shown with the amount.
    val message = state.message?.resolve().orEmpty()
    // Formatting is redone only when the amount or the locale changes, not on every recomposition.
    val amount = remember(state.amount, state.locale) { state.amount.format(state.locale) }
    // Keyed on the three flags, so a new CardReadingState reaches the logo and indicator callers
    // only when one of these flags changes.
    val readingState = remember(
        state.showLogo,
        state.showHint,
        state.vibrate
    ) { CardReadingState(state.showLogo, state.showHint, state.vibrate) }
    val isFirstRun = state.firstRun

    // Weight of the top band, keyed on the same pair used to pick it. Example: on the first run
    // with TopCenter, the weights are 1.25, 1.5 and 0.1, so the top band takes 1.25/2.85, about
    // 44% of the height. For positions other than TopCenter and BottomCenter, the first run gives
    // only 0.1, because the top band then draws nothing.
    val verticalOffset = remember(isFirstRun, frontPosition) {
        if (state.firstRun) {
            when (frontPosition) {
                NfcFrontPosition.TopCenter -> 1.250f
                NfcFrontPosition.BottomCenter -> 1.000f
                else -> 0.100f
            }
        } else {
            when (frontPosition) {
                NfcFrontPosition.TopCenter -> 1.000f
                NfcFrontPosition.BottomCenter -> 2.500f
                else -> 2.000f
            }
        }
    }
    // The bottom band stays small (0.1) on the first run unless it holds the logo. BottomCenter
    // and every later run use 0.5.
    val logoWeight = remember(isFirstRun, frontPosition) {
        if (state.firstRun && frontPosition != NfcFrontPosition.BottomCenter) 0.100f else 0.500f
    }

    // Weights are shared only among children that actually emit a layout, so an empty band takes
    // no height.
    Column(
        modifier = modifier
            .padding(horizontal = PosMobileDimens.paddingSmall)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // TopContent emits nothing for BottomCenter, so this weight is then unused and the center
        // and bottom bands split the height alone. After the first run that split is 1.5 to 0.5,
        // or 75% and 25%.
        TopContent(
            state.firstRun,
            readingState.isError,
            state.title,
            frontPosition,
            modifier = Modifier.weight(verticalOffset),
        )
        // The center band has a fixed weight, so only the top and bottom weights shift the amount
        // block up or down between states.
        CenterContent(
            state.firstRun,
            state.title,
            readingState,
            amount,
            message,
            frontPosition,
            cardResultDotsIndicatorCallback,
            modifier = Modifier.weight(1.5f)
        )
        // Holds the logo only for BottomCenter. For other positions it is spacing.
        BottomContent(
            state.firstRun,
            readingState.isError,
            state.title,
            frontPosition,
            modifier = Modifier.weight(logoWeight)
        )
    }
}

@Composable
private fun TopContent(
    isFirstRun: Boolean,
    isError: Boolean,
    title: UiString?,
    position: NfcFrontPosition,
    modifier: Modifier = Modifier,
) {
    // Returning before the Column means no layout node is emitted, which is what removes this
    // band's weight from the parent split.
    if (position == NfcFrontPosition.BottomCenter) return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        when (position) {
            // The spacer pushes the logo down from the top edge by the huge padding.
            NfcFrontPosition.TopCenter -> {
                Spacer(modifier = Modifier.height(PosMobileDimens.paddingHuge))
                KioskNfcLogo(
                    showLogo = false,
                    isFirstRun = isFirstRun,
                    isError = isError,
                    questionText = title,
                )
            }

            // Unreachable here because of the early return, but it keeps the when covering this
            // value.
            NfcFrontPosition.BottomCenter -> Unit

            else -> HorizontallyAlignedTopContent(isFirstRun, isError, title, position)
        }
    }
}

@Composable
private fun HorizontallyAlignedTopContent(
    isFirstRun: Boolean,
    isError: Boolean,
    title: UiString?,
    position: NfcFrontPosition,
    modifier: Modifier = Modifier,
) {
    // On the first run nothing is drawn, because the center band then places the logo beside the
    // amount in a row.
    if (!isFirstRun) {
        // Bottom arrangement keeps the logo right above the center band's amount block.
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            KioskNfcLogo(
                showLogo = false,
                isFirstRun = false,
                isError = isError,
                questionText = title,
                kioskPosition = position,
            )
        }
    }
}

@Composable
private fun BottomContent(
    isFirstRun: Boolean,
    isError: Boolean,
    title: UiString?,
    position: NfcFrontPosition,
    modifier: Modifier = Modifier,
) {
    // Top arrangement stacks the logo, when present, directly under the center band.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(
            modifier = if (position == NfcFrontPosition.BottomCenter) {
                // This call runs while the Spacer's modifier argument is evaluated, so the logo is
                // emitted into this Column before the Spacer that follows it.
                KioskNfcLogo(
                    showLogo = true,
                    isFirstRun = isFirstRun,
                    isError = isError,
                    questionText = title,
                )
                Modifier.height(PosMobileDimens.paddingHuge)
            } else {
                // For other positions the band is just a spacer filling its own weighted height.
                Modifier.weight(1f)
            }
        )
    }
}

@Composable
private fun CenterContent(
    isFirstRun: Boolean,
    title: UiString?,
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    position: NfcFrontPosition,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Routes each position to a layout. Left and right share one path that branches on the
        // first run, and any position not listed falls to the centered layout.
        when (position) {
            NfcFrontPosition.LeftCenter,
            NfcFrontPosition.RightCenter -> HorizontallyAlignedCenterContent(
                isFirstRun,
                title,
                readingState,
                paymentAmount,
                approveTapNfc,
                position,
                onCancel,
            )

            // The logo for TopCenter is drawn in the top band, so this block holds only amount,
            // icons and indicator.
            NfcFrontPosition.TopCenter -> {
                KioskPaymentAmount(paymentAmount, approveTapNfc)
                ContactlessIcons()
                ContactlessDotIndicator(readingState, onCancel)
            }

            NfcFrontPosition.BottomCenter -> BottomAlignedCenterContent(
                readingState,
                paymentAmount,
                approveTapNfc,
                onCancel,
            )

            else -> CenterAlignedCenterContent(
                isFirstRun,
                title,
                readingState,
                paymentAmount,
                approveTapNfc,
                onCancel,
            )
        }
    }
}

@Composable
private fun HorizontallyAlignedCenterContent(
    isFirstRun: Boolean,
    title: UiString?,
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    position: NfcFrontPosition,
    onCancel: () -> Unit,
) {
    // The first run puts the logo beside the amount in a row. Later runs stack the amount alone,
    // with the logo moved into the top band.
    if (isFirstRun) {
        LandscapeHorizontallyAlignedCenterContent(
            title,
            readingState,
            paymentAmount,
            approveTapNfc,
            position,
            onCancel,
        )
    } else {
        PortraitHorizontallyAlignedCenterContent(
            readingState,
            paymentAmount,
            approveTapNfc,
            onCancel
        )
    }
}

@Composable
private fun PortraitHorizontallyAlignedCenterContent(
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Two huge spacers leave a gap between the logo at the bottom of the top band and the
        // amount.
        Spacer(modifier = Modifier.height(PosMobileDimens.paddingHuge))
        Spacer(modifier = Modifier.height(PosMobileDimens.paddingHuge))
        KioskPaymentAmount(paymentAmount, approveTapNfc)
        ContactlessIcons()
        ContactlessDotIndicator(readingState, onCancel)
    }
}

@Composable
private fun BottomAlignedCenterContent(
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        KioskPaymentAmount(paymentAmount, approveTapNfc)
        ContactlessIcons()
        ContactlessDotIndicator(readingState, onCancel)
    }
}

@Composable
private fun LandscapeHorizontallyAlignedCenterContent(
    title: UiString?,
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    position: NfcFrontPosition,
    onCancel: () -> Unit,
) {
    // SpaceAround spreads leftover width evenly around the children, which matters only for width
    // the weights do not absorb.
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceAround,
    ) {
        // The fixed-width spacer comes before the logo for LeftCenter, and after it for
        // RightCenter, so the gap always sits on the outer edge. The weights 1 and 1.5 split the
        // remaining width about 40% to the logo and 60% to the amount column.
        if (position == NfcFrontPosition.LeftCenter) {
            Spacer(modifier = Modifier.width(PosMobileDimens.paddingExtraLarge))
            KioskNfcLogo(
                showLogo = false,
                isFirstRun = true,
                isError = readingState.isError,
                questionText = title,
                modifier = Modifier.weight(1f)
            )
        }
        // fillMaxHeight lets the vertical centering work against the full center band height
        // rather than the content height.
        Column(
            modifier = Modifier
                .weight(1.5f)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            KioskPaymentAmount(paymentAmount, approveTapNfc)
            ContactlessIcons()
            ContactlessDotIndicator(readingState, onCancel)
        }
        if (position == NfcFrontPosition.RightCenter) {
            KioskNfcLogo(
                showLogo = false,
                isFirstRun = true,
                isError = readingState.isError,
                questionText = title,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.width(PosMobileDimens.paddingExtraLarge))
        }
    }
}

@Composable
private fun CenterAlignedCenterContent(
    isFirstRun: Boolean,
    title: UiString?,
    readingState: CardReadingState,
    paymentAmount: String,
    approveTapNfc: String,
    onCancel: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // On the first run this layout draws the logo itself, with the amount and icons below it.
        // Later runs replace the logo with the same double huge gap used elsewhere.
        if (isFirstRun) {
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingLarge))
            KioskNfcLogo(
                showLogo = true,
                isFirstRun = true,
                isError = readingState.isError,
                questionText = title
            )
            KioskPaymentAmount(paymentAmount, approveTapNfc)
            ContactlessIcons()
        } else {
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingHuge))
            Spacer(modifier = Modifier.height(PosMobileDimens.paddingHuge))
            KioskPaymentAmount(paymentAmount, approveTapNfc)
            ContactlessIcons()
        }
        // The indicator is shared by both branches and is always the last child, so with Bottom
        // arrangement it sits at the bottom edge of the center band.
        ContactlessDotIndicator(readingState, onCancel)
    }
}
