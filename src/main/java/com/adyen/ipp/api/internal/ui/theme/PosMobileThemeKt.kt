/*
 * Wraps Compose content in a Material 3 theme: it picks a dark or light colour scheme, then
 * installs the UI scale through ProvideUiScale around MaterialTheme. createTypography runs inside
 * that provider, so the uiScale given here is the one it reads when sizing text.
 */
package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * A scale of exactly 1.0 means no scaling; createTypography compares against this value to skip
 * resizing every style.
 */
const val DEFAULT_UI_SCALE_FACTOR = 1.0f

/**
 * darkTheme follows the system setting unless a caller forces one mode.
 */
@Composable
internal fun PosMobileTheme(
    uiScale: Float = DEFAULT_UI_SCALE_FACTOR,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Dark uses white primary on black, light the reverse; both share the same red for error and
    // errorContainer.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = Color.White,
            onPrimary = Color.Black,
            primaryContainer = PosMobileColors.backgroundDark,
            secondary = Color(0xFF8F8F92),
            secondaryContainer = Color(0xFF141414),
            tertiary = Color(0xFF636366),
            tertiaryContainer = Color(0x33FFFFFF),
            background = PosMobileColors.backgroundDark,
            surface = PosMobileColors.backgroundDark,
            onSurface = Color.White,
            surfaceVariant = Color(0xFF141414),
            error = Color(0xFFFF3B30),
            errorContainer = Color(0xFFFF3B30),
            outline = Color(0xFF141414),
            outlineVariant = Color(0xFF141414)
        )
    } else {
        lightColorScheme(
            primary = Color.Black,
            onPrimary = Color.White,
            primaryContainer = PosMobileColors.backgroundLight,
            secondary = Color(0xFF636366),
            secondaryContainer = PosMobileColors.backgroundLight,
            tertiary = Color(0xFF8F8F92),
            tertiaryContainer = Color(0x1A000000),
            background = PosMobileColors.backgroundLight,
            surface = PosMobileColors.backgroundLight,
            onSurface = Color.Black,
            surfaceVariant = Color(0xFFF5F5F5),
            error = Color(0xFFFF3B30),
            errorContainer = Color(0xFFFF3B30),
            outline = Color(0xFFE7E7E8),
            outlineVariant = Color(0xFFE7E7E8)
        )
    }

    // ProvideUiScale must enclose MaterialTheme, because createTypography is called inside this
    // block and reads LocalUiScale; built outside it, the text would not see this uiScale.
    ProvideUiScale(uiScale) {
        MaterialTheme(colorScheme = colorScheme, typography = createTypography(), content = content)
    }
}
