/*
 * Shows a fixed-size progress spinner above the title and subtitle block, centered in a column
 * whose spacing and colors come from the PosMobile theme objects.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Composable
fun CircularProgressIndicatorWidget(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier
) {
    // paddingHuge separates the spinner from the text; the caller's modifier goes straight to the
    // column, so the caller decides any padding or size.
    Column(
        verticalArrangement = Arrangement.spacedBy(
            PosMobileDimens.paddingHuge,
            Alignment.CenterVertically
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(PosMobileDimens.circularIndicatorSize),
            color = PosMobileColors.progressSecondary,
            strokeWidth = PosMobileDimens.circularIndicatorStrokeWidth,
        )
        // subtitle is non-null here, so this path never reaches the empty-text fallback.
        CircularProgressIndicatorTitleWidget(title, subtitle)
    }
}
