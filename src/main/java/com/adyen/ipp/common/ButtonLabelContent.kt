/*
 * Renders a button's text in the theme's labelLarge style, so button labels follow MaterialTheme.
 */
package com.adyen.ipp.common

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The label of a button.
 */
@Composable
internal fun ButtonLabelContent(text: String) {
    Text(text = text, style = MaterialTheme.typography.labelLarge)
}
