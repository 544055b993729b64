/*
 * Two window setups for a ComponentActivity. One draws edge to edge, with system bar scrims taken
 * from the light and dark background colours. The other is an immersive mode that hides the system
 * bars.
 */
package com.adyen.ipp.api.internal.ui.helpers

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.adyen.ipp.api.internal.ui.theme.PosMobileColors

internal fun ComponentActivity.enableEdgeToEdgeMode() {
    enableEdgeToEdge(
        statusBarStyle = SystemBarStyle.auto(
            lightScrim = PosMobileColors.backgroundLight.toArgb(),
            darkScrim = PosMobileColors.backgroundDark.toArgb(),
        ),
        navigationBarStyle = SystemBarStyle.auto(
            lightScrim = PosMobileColors.backgroundLight.toArgb(),
            darkScrim = PosMobileColors.backgroundDark.toArgb(),
        ),
    )
}

internal fun ComponentActivity.enableImmersiveMode() {
    WindowCompat.getInsetsController(window, window.decorView).apply {
        // Hidden bars come back briefly after a swipe from the screen edge, then hide again.
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        hide(WindowInsetsCompat.Type.systemBars())
    }
    // Lets content be laid out into display cutout areas on every edge of the screen.
    window.attributes.layoutInDisplayCutoutMode =
        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
}
