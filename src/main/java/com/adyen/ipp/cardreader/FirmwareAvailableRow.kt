/*
 * Draws one full-width row with a text label on the left and an "Update" button on the right that
 * runs onClick when pressed. The content is an operator invoke with a ColumnScope receiver, so it
 * can only be called where a ColumnScope is in scope, such as inside a Column's content.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class FirmwareAvailableRow(
    val label: String,
    val onClick: () -> Unit
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(PosMobileDimens.paddingMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives the label all the width the button does not take, so a long label
            // wraps instead of pushing the button out of the row.
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
                style = MaterialTheme.typography.bodyLarge,
            )
            // The height is fixed at 40.dp and vertical content padding is zero, so that whole
            // height is left to the button's text; horizontal padding uses paddingLarge.
            Button(
                onClick = onClick,
                modifier = Modifier.height(40.dp),
                contentPadding = PaddingValues(
                    horizontal = PosMobileDimens.paddingLarge,
                    vertical = 0.dp,
                ),
            ) {
                Text(text = "Update")
            }
        }
    }
}
