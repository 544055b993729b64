/*
 * Shows descriptive screen text in the theme's secondary colour and large body style. The two
 * overloads apply identical styling and differ only in whether the text is a plain String or a
 * styled AnnotatedString.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Composable
internal fun ScreenDescriptionWidget(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so the medium padding is applied after
    // anything the caller sets.
    Text(
        text = text,
        modifier = modifier.padding(PosMobileDimens.paddingMedium),
        color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodyLarge,
    )
}

@Composable
internal fun ScreenDescriptionWidget(
    text: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = text,
        modifier = modifier.padding(PosMobileDimens.paddingMedium),
        color = MaterialTheme.colorScheme.secondary,
        style = MaterialTheme.typography.bodyLarge,
    )
}
