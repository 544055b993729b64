package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.ui.unit.sp

/**
 * Size of the displayMedium text style by window width.
 */
object PosMobileTextSize {
    val displayMediumPhone = 45.sp
    val displayMediumTablet = 52.sp
    val displayMediumLargeTablet = 57.sp
}
