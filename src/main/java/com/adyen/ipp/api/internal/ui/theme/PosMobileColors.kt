package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the payment screens beyond the Material colour schemes.
 */
object PosMobileColors {
    val backgroundLight = Color.White
    val backgroundDark = Color.Black

    /**
     * Track of a progress indicator, the grey of the light scheme's tertiary colour.
     */
    val progressSecondary = Color(0xFF8F8F92)

    /**
     * Progress indicator of a failure, the schemes' error red.
     */
    val progressError = Color(0xFFFF3B30)
}
