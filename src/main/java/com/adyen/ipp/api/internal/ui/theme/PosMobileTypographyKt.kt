/*
 * Builds the theme's Typography in two steps: displayMedium gets a font size chosen by the current
 * window width class, then, unless the scale from LocalUiScale is exactly the default, all fifteen
 * text styles have their font sizes multiplied by that scale. PosMobileTheme calls it inside
 * ProvideUiScale, which supplies the scale.
 */
package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.window.core.layout.WindowWidthSizeClass

/**
 * Changes only fontSize; line height and other fields are copied unchanged, e.g. 16.sp with factor
 * 1.5 becomes 24.sp.
 */
private fun scaleTextStyle(style: TextStyle, factor: Float): TextStyle {
    return style.copy(fontSize = style.fontSize * factor)
}

@Composable
internal fun createTypography(): Typography {
    val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
    // Only displayMedium takes this size; every other style comes from Typography's own defaults,
    // not from the surrounding theme.
    val sizeForWindowWidth = when (windowSizeClass.windowWidthSizeClass) {
        WindowWidthSizeClass.COMPACT -> PosMobileTextSize.displayMediumPhone
        WindowWidthSizeClass.MEDIUM -> PosMobileTextSize.displayMediumTablet
        WindowWidthSizeClass.EXPANDED -> PosMobileTextSize.displayMediumLargeTablet
        else -> PosMobileTextSize.displayMediumPhone // Default to phone size when unknown
    }

    // Create a base typography with the responsive size
    val baseTypography =
        Typography(displayMedium = MaterialTheme.typography.displayMedium.copy(fontSize = sizeForWindowWidth))

    // Apply UI scale if needed
    val scaleFactor = LocalUiScale.current

    // The comparison is exact, so only 1.0f skips the copy; any other value such as 1.2f rescales
    // every style, including displayMedium after its window-based size, making a phone's
    // displayMedium 1.2 times displayMediumPhone.
    return if (scaleFactor == DEFAULT_UI_SCALE_FACTOR) {
        baseTypography
    } else {
        // Apply scaling to all text styles
        baseTypography.copy(
            displayLarge = scaleTextStyle(baseTypography.displayLarge, scaleFactor),
            displayMedium = scaleTextStyle(baseTypography.displayMedium, scaleFactor),
            displaySmall = scaleTextStyle(baseTypography.displaySmall, scaleFactor),
            headlineLarge = scaleTextStyle(baseTypography.headlineLarge, scaleFactor),
            headlineMedium = scaleTextStyle(baseTypography.headlineMedium, scaleFactor),
            headlineSmall = scaleTextStyle(baseTypography.headlineSmall, scaleFactor),
            titleLarge = scaleTextStyle(baseTypography.titleLarge, scaleFactor),
            titleMedium = scaleTextStyle(baseTypography.titleMedium, scaleFactor),
            titleSmall = scaleTextStyle(baseTypography.titleSmall, scaleFactor),
            bodyLarge = scaleTextStyle(baseTypography.bodyLarge, scaleFactor),
            bodyMedium = scaleTextStyle(baseTypography.bodyMedium, scaleFactor),
            bodySmall = scaleTextStyle(baseTypography.bodySmall, scaleFactor),
            labelLarge = scaleTextStyle(baseTypography.labelLarge, scaleFactor),
            labelMedium = scaleTextStyle(baseTypography.labelMedium, scaleFactor),
            labelSmall = scaleTextStyle(baseTypography.labelSmall, scaleFactor)
        )
    }
}
