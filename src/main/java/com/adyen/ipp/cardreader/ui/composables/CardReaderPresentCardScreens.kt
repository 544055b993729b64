/*
 * Draws pieces of the present-card screen in Compose: a hint text, an arrow icon that bounces left
 * or right, and a footer row of three wallet icons that appears only for entry modes that allow
 * tapping. The arrow's travel comes from the file-level arrowBounceDp, converted to pixels with
 * the current density and animated back and forth forever.
 */
package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.components.WalletIcon
import com.adyen.ipp.api.internal.ui.components.widget.CenterAlignedIconsRow
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.internal.ui.theme.dpScaled
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.mvi.CardReaderEntryMode
import kotlinx.collections.immutable.toImmutableList

/**
 * Callers can change only the text, the alignment and the modifier; the colour and style always
 * come from the theme.
 */
@Composable
private fun SimplifiedHintText(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start
) {
    Text(
        text = text,
        modifier = modifier,
        color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.headlineLarge,
        textAlign = textAlign
    )
}

@Composable
private fun SimplifiedAnimatedArrow(
    position: MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position
) {
    // Any position other than LEFT or RIGHT returns before the transition is created, so such a
    // call remembers nothing.
    val imageResource = when (position) {
        MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position.LEFT -> R.drawable.ippm_ic_arrow_big_left
        MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position.RIGHT -> R.drawable.ippm_ic_arrow_big_right
        // No arrow is drawn for any other position.
        else -> return
    }

    val maxHeight = when (position) {
        // LEFT negates the distance so that the arrow swings leftwards. With 32f, LEFT travels to
        // -32 dp and RIGHT to +32 dp.
        MerchantUiParameters.CardReaderUiParameters.CardReaderAnimationType.Simplified.Position.LEFT -> -arrowBounceDp.dp
        else -> arrowBounceDp.dp
    }

    // translationX is in pixels, so the dp value is converted first. At density 2, a 32 dp bounce
    // becomes 64 px.
    val maxPx = with(LocalDensity.current) { maxHeight.toPx() }

    val infiniteTransition = rememberInfiniteTransition(label = "Arrow bounce infinite transition")
    // Each leg waits 1000 ms and then moves over 300 ms with EaseOut. Reverse makes every other
    // leg run back toward 0, so the arrow swings out and back endlessly.
    val floatAnim = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = maxPx,
        animationSpec = infiniteRepeatable(
            animation = tween(
                durationMillis = 300,
                delayMillis = 1000,
                easing = EaseOut
            ),
            repeatMode = RepeatMode.Reverse
        ),
        label = "Arrow float animation"
    )

    // Translating inside graphicsLayer moves only the drawn icon, leaving its 64 scaled dp layout
    // slot in place.
    val modifier = Modifier
        .size(64.dpScaled())
        .graphicsLayer { translationX = floatAnim.value }

    Icon(
        painter = painterResource(id = imageResource),
        contentDescription = null,
        modifier = modifier,
        tint = MaterialTheme.colorScheme.tertiary
    )
}

/**
 * This is a plain mutable var, not Compose state. It is read each time the arrow composes, and
 * changing it does not by itself trigger recomposition.
 */
private var arrowBounceDp = 32f

/**
 * The default modifier carries the top and bottom padding. A caller passing its own modifier loses
 * that padding.
 */
@Composable
internal fun CardReaderFooter(
    cardReaderEntryMode: CardReaderEntryMode,
    modifier: Modifier = Modifier
        .padding(top = PosMobileDimens.paddingLarge, bottom = PosMobileDimens.paddingMedium)
) {
    // Only the four entry modes that include tap show the icons; every other mode renders nothing.
    when (cardReaderEntryMode) {
        CardReaderEntryMode.TAP_INSERT_SWIPE, CardReaderEntryMode.TAP_INSERT, CardReaderEntryMode.TAP_SWIPE, CardReaderEntryMode.TAP -> {
            // remember keeps the built list across recompositions, so the mapping and the
            // immutable copy are made only once at this spot in the composition.
            val icons = remember {
                listOf(
                    WalletIcon.GOOGLE_PAY,
                    WalletIcon.APPLE_PAY,
                    WalletIcon.SAMSUNG_PAY,
                ).map { it.drawableIcon to it.contentDescription }
                    .toImmutableList()
            }
            CenterAlignedIconsRow(
                icons = icons,
                modifier = modifier,
            )
        }

        else -> {
            // do nothing.
        }
    }
}
