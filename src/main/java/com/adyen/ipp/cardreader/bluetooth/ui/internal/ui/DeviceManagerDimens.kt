/*
 * Holds a fixed Compose card height of 80 dp.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.ui.unit.dp

internal object DeviceManagerDimens {
    val cardHeight = 80.dp
}
