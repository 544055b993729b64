/*
 * Renders one tappable list row for a Device, showing its icon, its display name and, only while
 * the device's loading flag is set, a small spinner at the row's end. Tapping anywhere in the row
 * invokes the given callback.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.theme.PosMobileColors
import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.Device

/**
 * The callback takes no arguments, so the caller must capture which device the row belongs to.
 */
@Composable
fun DeviceItem(
    device: Device,
    onDeviceSelected: () -> Unit,
) {
    // Clickable comes before padding, so the touch area covers the full 85dp height and the whole
    // width, including the horizontal padding.
    Row(
        modifier = Modifier
            .height(85.dp)
            .fillMaxWidth()
            .clickable(
                onClick = onDeviceSelected,
            )
            .padding(
                horizontal = PosMobileDimens.paddingMedium,
                vertical = 0.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With a null contentDescription the icon is decorative and the name text is what
        // accessibility services read; the shadow is drawn with 6dp rounded corners.
        Image(
            painter = painterResource(id = device.icon),
            contentDescription = null,
            modifier = Modifier
                .size(
                    width = 40.dp,
                    height = 54.dp,
                )
                .shadow(
                    elevation = 2.dp,
                    shape = RoundedCornerShape(CornerSize(6.dp)),
                ),
            alignment = Alignment.TopStart,
        )
        Spacer(
            modifier = Modifier.width(16.dp),
        )
        // Weight 1f gives the name all the width left after the 40dp icon, the 16dp spacer and the
        // spinner, which pushes the spinner to the right edge.
        Text(
            modifier = Modifier.weight(1f),
            text = device.displayName,
        )
        // When loading is false the spinner is not composed at all, and the weighted text extends
        // to the end padding.
        if (device.loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = PosMobileColors.progressSecondary,
                strokeWidth = 2.dp,
            )
        }
    }
}
