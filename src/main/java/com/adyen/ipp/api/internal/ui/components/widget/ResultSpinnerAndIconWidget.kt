/*
 * Shows an animated result badge: a circular progress ring with an animated vector icon centred on
 * top of it. One flag drives three animations after the first composition. The ring grows from a
 * tenth to a full circle, its colour fades from gray to the outcome colour, and the icon plays its
 * success or fail animation. The `success` argument picks both the final colour and which
 * animation resource is used.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.graphics.ExperimentalAnimationGraphicsApi
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.api.internal.ui.theme.dpScaled
import com.adyen.ipp.api.internal.ui.theme.scaled
import com.adyen.ipp.payment.R

@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
fun ResultSpinnerAndIconWidget(
    success: Boolean,
    modifier: Modifier = Modifier,
    successColor: Color = PosMobileColors.progressSecondary,
    failColor: Color = PosMobileColors.progressError,
) {
    val color = if (success) successColor else failColor

    // Flipped once after the first composition to start the arc, color and icon animations
    var extended by remember { mutableStateOf(false) }

    // The ring starts at one tenth so a short arc is visible before the effect runs; the 850 ms
    // tween then grows it to a full circle.
    val targetArcPercentage = if (extended) 1f else .1f
    val arcPercentage = animateFloatAsState(
        targetValue = targetArcPercentage,
        animationSpec = tween(durationMillis = 850),
        label = ""
    )

    // `gray` is the same theme colour as the default `successColor`, so with default arguments and
    // `success = true` the ring colour does not visibly change; only a failure or a custom colour
    // shows a fade.
    val gray = PosMobileColors.progressSecondary
    val targetColor = if (extended) {
        color
    } else {
        gray
    }
    // Uses the same 850 ms duration as the arc, so the colour change and the ring growth finish
    // together.
    val animatedGradientColor = animateColorAsState(
        targetValue = targetColor,
        animationSpec = tween(durationMillis = 850),
        label = ""
    )
    // Changing `success` after the first run swaps the resource, but `extended` is already true,
    // so the new icon is not animated again from its start.
    val image = if (success) R.drawable.ippm_anim_result_success_trim else R.drawable.ippm_anim_result_fail_trim
    val animatedVectorImage = AnimatedImageVector.animatedVectorResource(image)
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(
            progress = { arcPercentage.value },
            modifier = Modifier.size(PosMobileDimens.circularIndicatorSize.scaled()),
            color = animatedGradientColor.value,
            strokeWidth = PosMobileDimens.circularIndicatorStrokeWidth
        )
        // The painter's end-state argument is bound to `extended`, so the vector animation plays
        // forward when the flag flips. The tint uses the final colour at once instead of the
        // animated one.
        Icon(
            painter = rememberAnimatedVectorPainter(animatedVectorImage, extended),
            contentDescription = null,
            modifier = Modifier.size(24.dpScaled()),
            tint = color
        )

        // The constant key makes this run only once while the widget stays in composition. Leaving
        // and re-entering composition resets the remembered flag and replays every animation.
        LaunchedEffect(false) {
            extended = true
        }
    }
}
