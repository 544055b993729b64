/*
 * Draws CardReaderItemContent for one connected device. invoke is a plain RowScope extension, so
 * callers need a row receiver and must call it by name.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderItemContent

class SwipeDeviceContent(
    private val device: ConnectedDevice
) {
    @Composable
    fun RowScope.invoke() {
        CardReaderItemContent(device = device)
    }
}
