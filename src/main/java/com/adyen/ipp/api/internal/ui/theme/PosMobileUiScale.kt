package com.adyen.ipp.api.internal.ui.theme

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** CompositionLocal: UI scale multiplier. 1.0 = 100%; defaults to 1.0 when not provided. */
val LocalUiScale: ProvidableCompositionLocal<Float> = staticCompositionLocalOf { 1f }

/** Provides UI scale (1.0 = 100%). Use [dpScaled], [scaled], and [Modifier.paddingIfScaled] inside content to scale dimensions. */
@Composable
fun ProvideUiScale(scale: Float, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalUiScale provides scale) {
        content()
    }
}

/**
 * Multiplies a whole dp count by the current scale, e.g. 16 at scale 1.5 gives 24.dp. The result
 * is remembered until the value or the scale changes.
 */
@Composable
fun Int.dpScaled(): androidx.compose.ui.unit.Dp {
    val value = this
    val s = LocalUiScale.current
    return remember(value, s) { androidx.compose.ui.unit.Dp(value * s) }
}

/**
 * Same as dpScaled but for a Dp, e.g. 8.dp at scale 0.5 gives 4.dp.
 */
@Composable
fun Dp.scaled(): androidx.compose.ui.unit.Dp {
    val value = this
    val s = LocalUiScale.current
    return remember(value, s) { androidx.compose.ui.unit.Dp(value.value * s) }
}

/**
 * Padding that scales with [LocalUiScale]. No padding is applied at all when the scale is 1.0.
 */
@Composable
fun Modifier.paddingIfScaled(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier {
    val s = LocalUiScale.current
    // At scale 1.0 the modifier is returned unchanged, so the given padding values are ignored
    // entirely rather than applied unscaled.
    if (s == 1f) return this
    val scaledStart = remember(start, s) { Dp(start.value * s) }
    val scaledTop = remember(top, s) { Dp(top.value * s) }
    val scaledEnd = remember(end, s) { Dp(end.value * s) }
    val scaledBottom = remember(bottom, s) { Dp(bottom.value * s) }
    return this.padding(
        start = scaledStart,
        top = scaledTop,
        end = scaledEnd,
        bottom = scaledBottom,
    )
}
