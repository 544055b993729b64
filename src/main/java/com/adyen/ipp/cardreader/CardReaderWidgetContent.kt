/*
 * Draws one row for a card reader widget: an icon, a label and a button that runs the given
 * callback. The painter, label, callback and button text are all fixed at construction. The row is
 * an extension on ColumnScope, so it can only be called inside a Column's content. The row itself
 * has no click handler; only the button reacts.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DeviceManagerDimens

internal class CardReaderWidgetContent(
    private val painter: Painter,
    private val label: String,
    private val onClick: () -> Unit,
    private val buttonText: String,
) {
    @Composable
    fun ColumnScope.CardReaderWidgetNoClick() {
        // The row fills the width, is at least cardHeight tall, and centres its items vertically
        // with paddingMedium between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = DeviceManagerDimens.cardHeight)
                .padding(PosMobileDimens.paddingMedium),
            horizontalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingMedium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painter,
                contentDescription = null,
            )
            // weight(1f) gives the label all the leftover width, so the icon and button keep their
            // natural size and the button stays at the end.
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.tertiary,
                style = MaterialTheme.typography.bodyMedium,
            )

            Button(onClick = onClick) {
                Text(text = buttonText)
            }
        }
    }
}
