/*
 * Shows a full-screen firmware-applying view: a spinning progress ring above a title and subtitle,
 * centred as one block.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.firmware

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.components.widget.CircularProgressIndicatorTitleWidget
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens

@Composable
fun FirmwareApplyingScreen(title: String, subtitle: String) {
    // spacedBy with CenterVertically puts the huge gap only between the two children and centres
    // the pair as a group, so the block stays mid-screen at any height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(PaddingValues(PosMobileDimens.paddingMedium)),
        verticalArrangement = Arrangement.spacedBy(
            PosMobileDimens.paddingHuge,
            Alignment.CenterVertically,
        ),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No progress value is passed, so the ring spins with no end; its 68dp size is fixed
        // rather than taken from the theme.
        CircularProgressIndicator(
            modifier = Modifier.size(68.dp),
            color = PosMobileColors.progressSecondary,
            strokeWidth = PosMobileDimens.circularIndicatorStrokeWidth,
        )

        // Title and subtitle are forwarded unchanged, in that order.
        CircularProgressIndicatorTitleWidget(title, subtitle)
    }
}
