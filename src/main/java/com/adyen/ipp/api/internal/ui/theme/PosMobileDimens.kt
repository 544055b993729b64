/*
 * Shared dp sizes for padding, progress indicator, card reader visuals, FAB spacing and elevation.
 */
package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.ui.unit.dp

@SuppressWarnings("MagicNumber")
object PosMobileDimens {
    /**
     * Padding steps run 8, 12, 16, 24, 32 and 40 dp, with 96 dp well apart.
     */
    val paddingExtraSmall = 8.dp
    val paddingSmall = 12.dp
    val paddingMedium = 16.dp
    val paddingLarge = 24.dp
    val paddingExtraLarge = 32.dp
    val paddingHuge = 40.dp
    val paddingGigantic = 96.dp
    val circularIndicatorSize = 68.dp
    val circularIndicatorStrokeWidth = 2.dp
    val fabPadding = 88.dp
    val cardReaderAnimationPadding = 56.dp
    val cardReaderIconSize = 48.dp
    val elevation = 6.dp
}
