/*
 * Shows a single Material 3 button centered in a row as wide as the space it is given. The
 * button's label comes from the text, and its click handler and enabled flag come from the caller.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.common.ButtonLabelContent

@Composable
internal fun CenterAlignedButtonRow(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // fillMaxWidth comes before the caller's modifier, so the row always spans the full width and
    // the caller's modifiers act on that full-width row. Top alignment pins the button to the
    // row's top edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The caller's modifier goes to the row, not the button, so the button's padding and 48dp
        // height stay fixed.
        Button(
            onClick = onClick,
            modifier = Modifier
                .padding(PosMobileDimens.paddingMedium)
                .height(48.dp),
            enabled = enabled,
        ) {
            ButtonLabelContent(text)
        }
    }
}
