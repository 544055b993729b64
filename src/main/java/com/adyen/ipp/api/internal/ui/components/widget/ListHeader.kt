/*
 * Shows a list section heading: the title in upper case, in the theme's tertiary color and
 * labelMedium style.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun ListHeader(
    title: String,
    modifier: Modifier = Modifier,
) {
    // uppercase() ignores the device locale, so "items" always renders as "ITEMS".
    Text(
        modifier = modifier,
        text = title.uppercase(),
        color = MaterialTheme.colorScheme.tertiary,
        style = MaterialTheme.typography.labelMedium
    )
}
