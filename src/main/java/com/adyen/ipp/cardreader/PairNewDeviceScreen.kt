/*
 * Renders the pair-new-device screen: a description text above a box that hosts a reader
 * composable and draws an animated chevron over it. An infinite transition moves a float between 0
 * and 20 and back. The box's draw lambda reads that value each frame to shift the chevron
 * sideways, and it restores the canvas translation afterwards.
 */
package com.adyen.ipp.cardreader

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.ScreenDescriptionWidget
import com.adyen.ipp.cardreader.ui.composables.a
import kotlin.math.sin

@Suppress("FunctionName", "PropertyName")
class PairNewDeviceScreen {
    companion object {
        val instance = PairNewDeviceScreen()

        @Composable
        fun PairNewDeviceContent(scaffoldPadding: PaddingValues) {
            // Only the top and bottom scaffold padding are applied; horizontal insets are left to
            // the children.
            Column(
                modifier =
                    Modifier.padding(
                        top = scaffoldPadding.calculateTopPadding(),
                        bottom = scaffoldPadding.calculateBottomPadding(),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                ScreenDescriptionWidget(text = stringResource(id = R.string.ippm_to_confirm_pairing_desc))
                val infiniteTransition = rememberInfiniteTransition("Pairing animation infinite")
                // The value goes from 0 to 20 over 800 ms, then back, and repeats forever. Because
                // it is read only inside the draw lambda, each change triggers a redraw rather
                // than a recomposition.
                val animation =
                    infiniteTransition.animateFloat(
                        initialValue = 0f,
                        targetValue = 20f,
                        animationSpec =
                            infiniteRepeatable(
                                animation = tween(800),
                                repeatMode = RepeatMode.Reverse,
                            ),
                        label = "Pairing animation animateFloat",
                    )
                val primaryColor = MaterialTheme.colorScheme.tertiary
                // weight(1f) gives the box the column's remaining height, and wrapContentSize then
                // shrinks it to its content, so the draw lambda's size matches the reader
                // composable's bounds.
                Box(
                    modifier =
                        Modifier
                            .weight(1.0f)
                            .padding(horizontal = PosMobileDimens.paddingHuge)
                            .wrapContentSize()
                            .drawWithContent { drawArrowIndicator(animation, primaryColor, this) },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // The reader's composable takes the colour as its packed Long bits.
                    a(true, 4, PosMobileColors.progressSecondary.value.toLong(), speed = 0)
                }
            }
        }

        private fun drawArrowIndicator(
            animation: State<Float>,
            color: Color,
            drawScope: ContentDrawScope,
        ) {
            // The reader composable is drawn first, so the chevron paints on top of it.
            drawScope.drawContent()
            val value1: Float = animation.value
            // The offset scales with the box width: at a width of 500 px and a value of 20, the
            // chevron shifts 10 px right.
            val value: Float = value1 * drawScope.size.width / 1000
            drawScope.drawContext.transform.translate(left = value, top = 0f)
            try {
                val baseWidth = drawScope.size.width * 0.023f
                val arrowHeight = drawScope.size.height * 0.33f
                val startX = drawScope.size.width
                // sin works in radians here, giving about 0.851, so at a width of 500 baseWidth is
                // 11.5 and dx is about 9.79.
                val dx = sin(45f) * baseWidth
                val iconPath = Path()
                // Forms a left-pointing chevron whose two ends sit on the right edge, the lower
                // one at a third of the height and the upper one 2*dx above it, with its vertex dx
                // to the left.
                iconPath.moveTo(startX, arrowHeight)
                iconPath.lineTo(startX - dx, arrowHeight - dx)
                iconPath.lineTo(startX, arrowHeight - 2 * dx)
                drawScope.drawPath(
                    path = iconPath,
                    color = color,
                    style = Stroke(width = 6f),
                )
            } finally {
                // Undoes the translation even if drawing throws, so anything drawn after this
                // modifier is not shifted.
                drawScope.drawContext.transform.translate(left = -value, top = -0f)
            }
        }
    }
}
