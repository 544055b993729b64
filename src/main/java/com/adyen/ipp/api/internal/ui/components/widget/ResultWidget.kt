/*
 * Lays out a result screen as a vertical column with three parts: caller content at the top, a
 * centred result badge with title and subtitle, and a button row at the bottom. `color` reaches
 * the badge only as its success colour, so a failed result still uses the badge's default fail
 * colour.
 */
package com.adyen.ipp.api.internal.ui.components.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Composable
fun ResultWidget(
    success: Boolean,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    content: @Composable () -> Unit = {},
    buttonText: String? = null,
    onButtonClick: () -> Unit = { },
    color: Color = PosMobileColors.progressSecondary,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        content()
        // `weight(1f)` gives this inner column all height not used by the content and button row.
        // This pins the button row to the bottom and centres the badge and texts vertically.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingHuge, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ResultSpinnerAndIconWidget(
                success = success,
                successColor = color,
            )

            CircularProgressIndicatorTitleWidget(
                title,
                subtitle,
            )
        }

        // The row is always composed and only made transparent when `buttonText` is null or blank,
        // so it keeps its height and the centred block does not shift.
        CenterAlignedButtonRow(
            buttonText.orEmpty(),
            onButtonClick,
            Modifier.alpha(
                if (buttonText.isNullOrBlank()) {
                    0f
                } else {
                    1f
                }
            ),
        )
    }
}
