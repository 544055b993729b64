package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.helpers.UiString
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Front.NfcFrontPosition
import com.adyen.ipp.t2p.R

@Suppress("MagicNumber")
private val minHeight = 150.dp

/**
 * Horizontal padding used for the standard NFC logo.
 */
@Suppress("MagicNumber")
private val standardPadding: Dp = 24.dp

/**
 * A logo for NFC, containing custom [content].
 *
 * @param contentFirst true for placing [content] first, before the NFC icon, and false for layout the other way around.
 * @param type different types of NFC icons, which accepts additional parameters.
 * @param modifier the modifier to use for customizing this composable.
 * @param content custom content to show with the icon.
 */
@Composable
internal fun NfcLogo(
    type: NfcLogoType,
    contentFirst: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit = {},
) {
    // Used as horizontal padding, not top padding. Kiosk uses gigantic when large and huge
    // otherwise; Standard uses the 24.dp above. remember is keyed on type, so the value updates
    // when the type changes.
    val topPadding = remember(type) {
        when (type) {
            is NfcLogoType.Kiosk -> when {
                type.large -> PosMobileDimens.paddingGigantic
                else -> PosMobileDimens.paddingHuge
            }
            NfcLogoType.Standard -> standardPadding
        }
    }
    val horizontalAlignment = remember(type) {
        // Only LeftCenter and RightCenter move the column's children; any other NfcFrontPosition, including
        // Center, centres them.
        when (type) {
            is NfcLogoType.Kiosk -> when (type.position) {
                NfcFrontPosition.LeftCenter -> Alignment.Start
                NfcFrontPosition.RightCenter -> Alignment.End
                else -> Alignment.CenterHorizontally
            }
            NfcLogoType.Standard -> Alignment.CenterHorizontally
        }
    }

    // fillMaxWidth gives the alignment room to take effect. requiredSizeIn keeps at least 150.dp
    // of height even under tighter parent constraints.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .requiredSizeIn(minHeight = minHeight)
            .padding(horizontal = topPadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = horizontalAlignment,
    ) {
        // Exactly one of the two branches runs, so the spacer always sits between content and
        // icon.
        if (contentFirst) {
            content()
            Spacer(Modifier.height(PosMobileDimens.paddingLarge))
        }
        // A null description marks the icon as decorative, so accessibility services skip it.
        Icon(painterResource(R.drawable.ippm_ic_contactless_indicator), null)
        if (!contentFirst) {
            Spacer(Modifier.height(PosMobileDimens.paddingLarge))
            content()
        }
    }
}

/**
 * A standard NFC logo with [title] as its content.
 *
 * @param showHand true for placing [title] first, before the NFC logo, and false for layout the other way around.
 * @param isError the content showing [title] takes the error colour on error.
 * @param title shown together with the logo.
 * @param modifier the modifier to use for customizing this composable.
 */
@Composable
internal fun StandardNfcLogo(
    showHand: Boolean,
    isError: Boolean,
    title: UiString?,
    modifier: Modifier = Modifier,
) = NfcLogo(NfcLogoType.Standard, showHand, modifier, { StandardPresentCardText(false, isError, title) })

/**
 * A kiosk NFC logo with [questionText] as its content.
 *
 * @param showLogo true for placing [questionText] first, before the NFC logo, and false for layout the other way around.
 * @param isFirstRun true for using the gigantic horizontal padding, and false for using the huge one.
 * @param isError the content showing [questionText] takes the error colour on error.
 * @param questionText shown together with the logo.
 * @param modifier the modifier to use for customizing this composable.
 * @param kioskPosition defines the NFC icon position in the view.
 */
@Composable
internal fun KioskNfcLogo(
    showLogo: Boolean,
    isFirstRun: Boolean,
    isError: Boolean,
    questionText: UiString?,
    modifier: Modifier = Modifier,
    kioskPosition: NfcFrontPosition = NfcFrontPosition.Center,
) = NfcLogo(NfcLogoType.Kiosk(isFirstRun, kioskPosition), showLogo, modifier, { KioskPresentCardText(isError, questionText) })
