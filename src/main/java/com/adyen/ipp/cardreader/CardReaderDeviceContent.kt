/*
 * Builds column-scoped composable slot content that renders one connected card reader through
 * CardReaderItemContent, for callers that take content lambdas rather than direct calls.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderItemContent

fun CardReaderDeviceContent(
    deviceItem: ConnectedDevice
) : @Composable ColumnScope.() -> Unit = {
    CardReaderItemContent(
        device = deviceItem
    )
}
