/*
 * Draws a row of four dots whose colors animate in a staggered wave to show the card-reading
 * state. The same target color is computed for every dot from the state flags, except that the
 * first-dot flag affects only index 0. Each dot animates to its target over 300 ms after a delay
 * of its index times 130 ms. While reading, each finished dot animation increments progress and
 * calls the listener, so one state change can notify it up to four times.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.internal.ui.theme.scaled

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit


/**
 * These top-level values are shared by every indicator. dotSize is passed through scaled() each
 * time a dot is drawn.
 */
private var dotSize = 8.dp
private var animationDuration = 300.milliseconds
/**
 * Dot i waits i × 130 ms: 0, 130, 260 and 390 ms. The last dot therefore settles 690 ms after a
 * change.
 */
private var dotDelay = 130.milliseconds

@Composable
fun ContactlessDotIndicator(
    cardReadingState: CardReadingState,
    onContactlessAnimationFinishedListener: () -> Unit,
    modifier: Modifier = Modifier,
) {
    @Composable
    fun Dot(color: Color) {
        Spacer(
            modifier = Modifier
                .size(dotSize.scaled())
                .background(
                    color = color,
                    shape = CircleShape
                )
        )
    }

    var progress by remember { mutableIntStateOf(0) }

    @Composable
    fun AnimateColorWithDelay(
        delayMillis: Int,
        isReading: Boolean,
        isFirstDotActive: Boolean,
        isError: Boolean,
    ): State<Color> {
        // Error takes priority over reading, so an error turns all four dots the error color even
        // while isReading is true.
        val color = when {
            isError -> MaterialTheme.colorScheme.error
            (isReading || isFirstDotActive) -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.tertiaryContainer
        }
        // Counts finished dot animations while reading and notifies the listener
        val tracker: (Color) -> Unit = remember(isReading, onContactlessAnimationFinishedListener) {
            {
                // Uses the isReading captured when the lambda was remembered. The remember keys
                // rebuild it when isReading or the listener changes, so a finished animation is
                // counted only while reading is true.
                if (isReading) {
                    progress++
                    onContactlessAnimationFinishedListener()
                }
            }
        }

        return animateColorAsState(
            targetValue = color, animationSpec = tween(
                durationMillis = animationDuration.toInt(DurationUnit.MILLISECONDS),
                delayMillis = delayMillis
            ),
            label = "",
            finishedListener = tracker
        )
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingLarge, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .padding(vertical = PosMobileDimens.paddingMedium)
            .wrapContentSize()
    ) {
        val dotColors = ArrayList<State<Color>>()
        // The four calls are made in the same order on every composition, so each remembered color
        // animation stays tied to its dot index.
        repeat(4) { dotIndex ->
            val delayModifier = dotDelay * dotIndex
            // The first-dot flag applies only to index 0, so the other dots stay tertiaryContainer
            // unless the state is reading or error.
            val isFirstDotActive =
                cardReadingState.isFirstDotActive && dotIndex == 0

            dotColors.add(
                AnimateColorWithDelay(
                    delayMillis = delayModifier.toInt(DurationUnit.MILLISECONDS),
                    isReading = cardReadingState.isReading,
                    isFirstDotActive = isFirstDotActive,
                    isError = cardReadingState.isError,
                )
            )
        }
        for (animatedColor in dotColors) {
            // Reading .value here subscribes the Row to each animated color, so the dots redraw as
            // the colors change.
            Dot(animatedColor.value)
        }
    }
}
