/*
 * Shows text inside a filled circle. By default it uses the theme's primary color behind onPrimary
 * text.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.adyen.ipp.common.CircleTextContent

/**
 * The default colors are read from MaterialTheme when the function is called, so they follow the
 * current theme.
 */
@Composable
internal fun CircleBackgroundText(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color = MaterialTheme.colorScheme.onPrimary,
    backgroundColor: Color = MaterialTheme.colorScheme.primary,
) {
    // CircleShape clips the surface, and its size comes from the caller's modifier or the content.
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = backgroundColor,
    ) {
        CircleTextContent(text, textColor)
    }
}
