/*
 * Draws text centred in a Box, in the given colour and the theme's bodyLarge style. The caller
 * supplies the circle behind it.
 */
package com.adyen.ipp.common

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color

/**
 * The text of a circle background, centred in it.
 */
@Composable
internal fun CircleTextContent(text: String, textColor: Color) {
    // With no modifier, the Box wraps its text, so the centring only shows when the parent makes
    // the Box larger.
    Box(contentAlignment = Alignment.Center) {
        Text(text = text, color = textColor, style = MaterialTheme.typography.bodyLarge)
    }
}
