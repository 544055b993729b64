/*
 * Picks a UI scale factor from the current display width in inches.
 */
package com.adyen.ipp.api.internal.kiosk

import com.adyen.ipp.core.android.system.SystemSizeManager

class GetKioskModeScaleFactorUseCase(
    private val systemSizeManager: SystemSizeManager,
) {
    operator fun invoke(): Float {
        val displaySize = systemSizeManager.displayWidthInInchesStream.value
        return when {
            // A width of exactly -1 also gets 1.5, as does 9 or more, while any other width, such
            // as 7, gets 1.25.
            displaySize == -1f -> 1.5f
            displaySize >= 9f -> 1.5f
            else -> 1.25f
        }
    }
}
