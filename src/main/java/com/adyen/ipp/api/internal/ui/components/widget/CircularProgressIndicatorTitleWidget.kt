/*
 * Stacks a centered title over a secondary-colored subtitle in a horizontally padded column;
 * CircularProgressIndicatorWidget shows it under its spinner.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Composable
fun CircularProgressIndicatorTitleWidget(
    title: String,
    subtitle: String?,
    modifier: Modifier = Modifier
) {
    // Padding comes before the caller's modifier in the chain, so anything the caller adds, such
    // as a background, sits inside the fixed horizontal padding.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            PosMobileDimens.paddingExtraSmall,
            Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.padding(horizontal = PosMobileDimens.paddingMedium).then(modifier)
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            textAlign = TextAlign.Center
        )
        // A null subtitle becomes empty text, but minLines = 2 still reserves two lines, keeping
        // the height steady when a subtitle appears.
        Text(
            text = subtitle ?: "",
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
            minLines = 2,
        )
    }
}
