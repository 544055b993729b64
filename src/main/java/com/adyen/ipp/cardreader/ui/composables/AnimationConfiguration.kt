package com.adyen.ipp.cardreader.ui.composables

import com.adyen.ipp.cardreader.ReaderAnimationState
import com.adyen.ipp.cardreader.RectAnimationSpec
import com.adyen.ipp.cardreader.ReaderLayout

internal sealed class AnimationConfiguration {

    /**
     * All three configurations share the centred layout and default start and end rects, so they
     * differ only by type, not by animation geometry.
     */
    data object InsertConfiguration : ReaderAnimationState(
        readerLayout = ReaderLayout.Center,
        startRect = RectAnimationSpec.Start(),
        endRect = RectAnimationSpec.End()
    )

    data object SwipeConfiguration : ReaderAnimationState(
        readerLayout = ReaderLayout.Center,
        startRect = RectAnimationSpec.Start(),
        endRect = RectAnimationSpec.End()
    )

    data object TapConfiguration : ReaderAnimationState(
        readerLayout = ReaderLayout.Center,
        startRect = RectAnimationSpec.Start(),
        endRect = RectAnimationSpec.End()
    )
}
