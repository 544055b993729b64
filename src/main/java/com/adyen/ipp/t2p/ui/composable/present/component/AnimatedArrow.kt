/*
 * Animates an arrow icon that slides back and forth along one axis. AnimatedArrow picks a signed
 * 18 px offset from the Direction and drives an infinite transition from 0 to that offset and
 * back. It applies the value as an X or Y translation, then rotates the icon by direction.angle.
 * KioskAnimatedArrow and StandardAnimatedArrow only turn a configured NFC position into a size, a
 * vector and a Direction, and then call AnimatedArrow.
 */
package com.adyen.ipp.t2p.ui.composable.present.component

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.dpScaled
import com.adyen.ipp.api.ui.MerchantUiParameters
import com.adyen.ipp.t2p.R

@Composable
fun AnimatedArrow(width: Dp, vector: ImageVector, direction: Direction) {
    // Keyed on direction, so the offset is recomputed only when the direction changes. Negative
    // values move the icon up or left in screen coordinates, so UP animates from 0 to -18 px and
    // back.
    val offset = remember(direction) {
        when (direction) {
            Direction.UP, Direction.LEFT -> -18f
            Direction.RIGHT, Direction.DOWN -> 18f
        }
    }
    // In Reverse mode the value runs 0 to offset in 800 ms and then back in 800 ms, so one full
    // swing takes 1600 ms.
    val animationProgress by rememberInfiniteTransition(label = "generic animation")
            .animateFloat(
                initialValue = 0f,
                targetValue = offset,
                animationSpec = infiniteRepeatable(
                    animation = tween(800),
                    repeatMode = RepeatMode.Reverse
                ),
                label = "generic animation animateFloat"
            )
    // graphicsLayer sits outside rotate in the modifier chain, so the translation uses unrotated
    // screen axes whatever angle the icon is turned to. Color.Unspecified as tint keeps the
    // vector's own colors.
    Icon(
        vector,
        contentDescription = null,
        modifier = Modifier
            .wrapContentSize()
            .size(width)
            .graphicsLayer {
                // Moves the arrow back and forth along its axis
                when (direction) {
                    // Vertical directions move along Y and horizontal ones along X, so the slide
                    // always follows the way the arrow points.
                    Direction.UP, Direction.DOWN -> {
                        translationY = animationProgress
                    }

                    Direction.LEFT, Direction.RIGHT -> {
                        translationX = animationProgress
                    }
                }
            }
            .rotate(direction.angle),
        tint = Color.Unspecified,
    )

}

@Composable
fun KioskAnimatedArrow(
    kioskNfcDirectionalPosition: MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition,
) {
    // Kiosk size goes through dpScaled, so it follows the theme's scaling, and the chevron comes
    // from a drawable resource instead of the Material icon set.
    val width = 40.dpScaled()
    val vector = ImageVector.vectorResource(R.drawable.ippm_ic_chevron_kiosk)
    // Every position on the top edge, including the facing-left and facing-right variants, maps to
    // DOWN. The position alone decides the direction.
    val direction = when (kioskNfcDirectionalPosition) {
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopLeftFacingLeft,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopLeft,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopCenter,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopRight,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.TopRightFacingRight -> Direction.DOWN

        // Every position on the bottom edge maps to UP.
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomLeftFacingLeft,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomLeft,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomCenter,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomRight,
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.BottomRightFacingRight -> Direction.UP

        // The two side positions map to the opposite horizontal direction: CenterRight gives LEFT.
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.CenterRight -> Direction.LEFT

        // CenterLeft gives RIGHT.
        MerchantUiParameters.KioskModeUiParameters.TapToPayKioskAnimationType.Directional.NfcDirectionalPosition.CenterLeft -> Direction.RIGHT
    }

    AnimatedArrow(width, vector, direction)
}

/**
 * Only TopCenter and BottomCenter exist here. The 36 dp size is fixed, unlike the kiosk arrow, which uses
 * dpScaled.
 */
@Composable
fun StandardAnimatedArrow(
    standardNfcDirectionalPosition: MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition,
) {
    val width = 36.dp
    // An auto-mirrored icon, so Compose flips it in right-to-left layouts before rotate turns it.
    val vector =Icons.AutoMirrored.Filled.KeyboardArrowRight
    // BottomCenter gives UP and TopCenter gives DOWN. The when must list every position of this
    // enum to stay exhaustive.
    val direction = when (standardNfcDirectionalPosition) {
            MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition.BottomCenter ->
                Direction.UP
            MerchantUiParameters.TapToPayUiParameters.TapToPayAnimationType.Directional.NfcDirectionalPosition.TopCenter ->
                Direction.DOWN
        }

    AnimatedArrow(width, vector, direction)
}
