package com.adyen.ipp.core.android.system

import android.util.DisplayMetrics
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import kotlin.math.min

private const val DPI_BASELINE_DENSITY = 160f

private const val DENSITY_HIGHEST_ALLOWED_VALUE = 5f
private const val DPI_HIGHEST_ALLOWED_DIVERGENCE_RATIO = 1.5f
private const val KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_DP = 650f
private const val KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_INCHES = 9f
private const val INVALID_LENGTH = -1f

/**
 * True when any of the four values is zero or negative, so later divisions by these values are not
 * trustworthy.
 */
fun DisplayMetrics.areInvalid() =
    xdpi <= 0 || ydpi <= 0 || densityDpi <= 0 || density <= 0

// When one DPI diverges too far from the other, the smaller of the two is trusted.
private fun getEffectiveDpi(lengthDpi: Float, densityDpi: Float, logger: Logger): Float {
    // Example: lengthDpi 400 and densityDpi 240 give 400 > 360, so 240 is used. Within a 1.5 ratio
    // either way, lengthDpi is kept.
    val lengthDpiIsAbnormallyHigh = lengthDpi > densityDpi * DPI_HIGHEST_ALLOWED_DIVERGENCE_RATIO
    val densityDpiIsAbnormallyHigh = densityDpi > DPI_HIGHEST_ALLOWED_DIVERGENCE_RATIO * lengthDpi
    val effectiveDpi =
        if (lengthDpiIsAbnormallyHigh || densityDpiIsAbnormallyHigh) {
            min(lengthDpi, densityDpi)
        } else {
            lengthDpi
        }
    logger.d(
        "SystemSizeUseCaseImpl",
        "getEffectiveDpi(lengthDpi = $lengthDpi, densityDpi = $densityDpi): " +
            "lengthDpiIsAbnormallyHigh = $lengthDpiIsAbnormallyHigh, " +
            "densityDpiIsAbnormallyHigh = $densityDpiIsAbnormallyHigh, effectiveDpi = $effectiveDpi"
    )
    return effectiveDpi
}
