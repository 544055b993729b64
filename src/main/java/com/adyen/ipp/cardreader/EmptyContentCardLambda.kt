/*
 * Builds the column-scoped body of the empty card: a full-width row, never shorter than the card
 * height, centres one text both ways.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceManagerDimens

/**
 * Content of the empty card: the text centred in a full-width row at least as tall as the card.
 */
internal fun emptyContentCardLambda(text: String): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = DeviceManagerDimens.cardHeight),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Large padding on every side keeps the text off the row edges. The tertiary colour and
        // the bodyLarge style come from the current MaterialTheme, so they follow the theme the
        // lambda is composed in. TextAlign.Center still matters when the text wraps, since
        // Arrangement.Center only centres the text's box.
        Text(
            text = text,
            modifier = Modifier.padding(
                horizontal = PosMobileDimens.paddingLarge,
                vertical = PosMobileDimens.paddingLarge,
            ),
            color = MaterialTheme.colorScheme.tertiary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
