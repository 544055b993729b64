/*
 * Lays out a connected device's status as one row: a Bluetooth icon, a small circular dot, then
 * the battery percentage and icon built from the device's battery level and charging flag. The
 * children are centered vertically and spaced apart by the extra-small padding dimension.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.adyen.ipp.api.internal.ui.theme.PosMobileDimens
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice

private val circleSize = 2.dp

@Composable
internal fun BluetoothConnectionRow(device: ConnectedDevice) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(PosMobileDimens.paddingExtraSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painterResource(R.drawable.ippm_ic_bluetooth),
            contentDescription = null,
        )
        // An empty 2dp circle in the secondary color that acts as a dot between the Bluetooth icon
        // and the battery reading.
        Surface(
            modifier = Modifier.size(circleSize),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.secondary,
        ) {

        }
        BatteryChargeRow(device.batteryLevel, device.charging)
    }
}
