package com.adyen.ipp.core.android.system

import android.content.Context
import android.util.DisplayMetrics
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.w
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlin.math.min

private const val TAG = "SystemSizeUseCaseImpl"

/** Length reported when no valid [DisplayMetrics] are available. */
private const val INVALID_LENGTH = -1F

/** Density in dpi at which one dp equals one pixel. */
private const val DPI_BASELINE_DENSITY = 160F

/** Android's smallest-width breakpoint for tablet layouts, in dp. */
private const val TABLET_MIN_WIDTH_DP = 600F

/**
 * Default implementation of [SystemSizeManager].
 *
 * All streams are hot and eagerly shared in the application scope.
 */
data class SystemSizeManagerImpl(
  private val applicationContext: Context,
  private val applicationScope: CoroutineScope,
  private val systemPropertiesManager: SystemPropertiesManager,
  internal val logger: Logger,
) : SystemSizeManager {

  /**
   * Internal source of the [DisplayMetrics], updated in [onConfigurationChanged]. This should not
   * be exposed outside.
   */
  private val displayMetricsState: MutableStateFlow<DisplayMetrics> =
    MutableStateFlow(applicationContext.resources.displayMetrics)

  /**
   * This stream wraps the [displayMetricsState] and serves as the "gatekeeper" for the downstream
   * streams: invalid display metrics are replaced by null.
   */
  internal val displayMetricsStream: StateFlow<DisplayMetrics?> =
    displayMetricsState
      .map { metrics ->
        if (metrics == null || metrics.areInvalid()) {
          // Null here makes every downstream stream fall back to its invalid default.
          logger.w(TAG, "displayMetricsStream: Invalid DisplayMetrics: $metrics")
          null
        } else {
          metrics
        }
      }
      .stateIn(applicationScope, SharingStarted.Eagerly, null)

  /**
   * Internal state flow that checks if the device is in landscape mode.
   */
  private val landscapeState: MutableStateFlow<Boolean> =
    MutableStateFlow(systemPropertiesManager.deviceIsLandscape)

  /**
   * Stream that checks if the device is in landscape mode.
   */
  internal val isLandscapeStream: StateFlow<Boolean> = landscapeState

  /**
   * Stream that checks if the [DisplayMetrics.density] value is valid.
   */
  internal val displayDensityIsValidStream: StateFlow<Boolean> =
    displayMetricsStream
      .map { metrics ->
        when {
          metrics == null -> {
            logger.w(TAG, "displayDensityIsValid: null DisplayMetrics, returning false")
            false
          }
          // Density is the dp-to-pixel scale. Exactly 5 still counts as valid; anything above
          // makes the tablet and kiosk checks report false.
          metrics.density <= 5F -> true // anything over is invalid for our sizing calculations
          else -> false
        }
      }
      .stateIn(applicationScope, SharingStarted.Eagerly, false)

  /**
   * Returns the inches value of [DisplayMetrics.widthPixels] or [DisplayMetrics.heightPixels]
   * depending on [isLandscapeStream].
   */
  internal val displayHeightInInchesStream: StateFlow<Float> =
    combine(displayMetricsStream, isLandscapeStream) { metrics, isLandscape ->
      when {
        metrics == null -> INVALID_LENGTH
        // Lengths are given as in portrait, so in landscape height comes from the width pixels;
        // e.g. 1920 px / 320 xdpi = 6 in.
        isLandscape -> metrics.widthPixels / metrics.xdpi
        else -> metrics.heightPixels / metrics.ydpi
      }
    }
      .stateIn(applicationScope, SharingStarted.Eagerly, INVALID_LENGTH)

  /**
   * Returns the dp value of [DisplayMetrics.widthPixels].
   */
  internal val displayWidthInDpStream: StateFlow<Float> =
    displayMetricsStream
      .map { metrics ->
        if (metrics == null) {
          logger.w(TAG,
            "deviceWidthInDpStream: null DisplayMetrics, returning INVALID_LENGTH")
          // -1 stays below TABLET_MIN_WIDTH_DP, so size checks fail while metrics are unknown.
          INVALID_LENGTH
        } else {
          // The Float constant makes this float division despite the Int densityDpi; e.g. 1200 px
          // * 160 / 320 dpi = 600 dp.
          val widthDp = (metrics.widthPixels * DPI_BASELINE_DENSITY) / metrics.densityDpi
          logger.d(TAG, "deviceWidthInDpStream: " +
            "(${metrics.widthPixels} px * DPI_BASELINE_DENSITY) / ${metrics.densityDpi} " +
            "dpi = $widthDp dp")
          widthDp
        }
      }
      .stateIn(applicationScope, SharingStarted.Eagerly, INVALID_LENGTH)

  /**
   * Returns the dp value of [DisplayMetrics.heightPixels].
   */
  internal val displayHeightInDpStream: StateFlow<Float> =
    displayMetricsStream
      .map { metrics ->
        if (metrics == null) {
          logger.w(TAG,
            "displayHeightInDpStream: null DisplayMetrics, returning INVALID_LENGTH")
          INVALID_LENGTH
        } else {
          val heightDp = (metrics.heightPixels * DPI_BASELINE_DENSITY) / metrics.densityDpi
          logger.d(TAG, "displayHeightInDpStream: " +
            "(${metrics.heightPixels} px * DPI_BASELINE_DENSITY) / ${metrics.densityDpi} " +
            "dpi = $heightDp dp")
          heightDp
        }
      }
      .stateIn(applicationScope, SharingStarted.Eagerly, INVALID_LENGTH)

  /**
   * Returns the inches value of [DisplayMetrics.heightPixels] or [DisplayMetrics.widthPixels]
   * depending on [isLandscapeStream].
   */
  override val displayWidthInInchesStream: StateFlow<Float> =
    combine(displayMetricsStream, isLandscapeStream) { metrics, isLandscape ->
      when {
        metrics == null -> INVALID_LENGTH
        // Mirror of the height stream: in landscape, width comes from the height pixels.
        isLandscape -> metrics.heightPixels / metrics.ydpi
        else -> metrics.widthPixels / metrics.xdpi
      }
    }
      .stateIn(applicationScope, SharingStarted.Eagerly, INVALID_LENGTH)

  /**
   * Takes the shorter side, so rotation does not change the result; e.g. 1280 x 800 dp gives 800 ≥
   * 600, tablet.
   */
  override val deviceIsTabletSizedStream: StateFlow<Boolean?> =
    combine(
      displayDensityIsValidStream,
      displayWidthInInchesStream,
      displayHeightInInchesStream,
      displayWidthInDpStream,
      displayHeightInDpStream
    ) { densityIsValid, _, _, widthInDp, heightInDp ->
      densityIsValid && minOf(widthInDp, heightInDp) >= TABLET_MIN_WIDTH_DP
    }.stateIn(applicationScope, SharingStarted.Eagerly, null)

  /**
   * Uses the current width, so rotation can change the result: 960 x 540 dp can be true in
   * landscape, but is false in portrait.
   */
  override val deviceWidthRequiresKioskModeStream: StateFlow<Boolean?> =
    combine(
      displayDensityIsValidStream,
      displayWidthInInchesStream,
      displayWidthInDpStream
    ) { densityIsValid, widthInInches, widthInDp ->
      // Inches decide while the density is valid; otherwise the dp width does.
      if (densityIsValid) widthInInches >= KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_INCHES
      else widthInDp >= KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_DP
    }.stateIn(applicationScope, SharingStarted.Eagerly, null)

  /**
   * Must run on every configuration change, or all streams keep the metrics captured at
   * construction. Metrics are set before orientation, so combined streams may briefly see new
   * metrics with the old orientation.
   */
  override fun onConfigurationChanged() {
    displayMetricsState.value = applicationContext.resources.displayMetrics
    landscapeState.value = systemPropertiesManager.deviceIsLandscape
  }

}

private const val DENSITY_HIGHEST_ALLOWED_VALUE = 5f
private const val DPI_HIGHEST_ALLOWED_DIVERGENCE_RATIO = 1.5f
private const val KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_DP = 650f
private const val KIOSK_MODE_REQUIRED_MIN_WIDTH_IN_INCHES = 9f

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
