package com.adyen.ipp.cardreader.ui.composables

import androidx.compose.animation.core.tween
import com.adyen.ipp.cardreader.ReaderAnimationState
import com.adyen.ipp.cardreader.RectAnimationSpec
import com.adyen.ipp.cardreader.ReaderLayout

internal sealed class AnimationConfiguration {

    /**
     * All three configurations share the centred layout and default start and end rects, so they
     * differ only by type, not by animation geometry.
     */
    data object InsertConfiguration : ReaderAnimationState(
        centerLayout(),
        fullFrameRect(),
        fullFrameRect(),
    )

    data object SwipeConfiguration : ReaderAnimationState(
        centerLayout(),
        fullFrameRect(),
        fullFrameRect(),
    )

    data object TapConfiguration : ReaderAnimationState(
        centerLayout(),
        fullFrameRect(),
        fullFrameRect(),
    )
}

// The reader laid out centred on the whole frame (index 0, bounds 0 to 1).
private fun centerLayout() = ReaderLayout(0, 0f, 0f, 1f, 1f)

// The default start and end rect: the whole frame, reached with a plain tween.
private fun fullFrameRect() = RectAnimationSpec(0f, 0f, 1f, 1f, tween<Float>())
