/*
 * Wraps a connected reader in a SwipeToDismissBox. SwipeDismissContent, given the same swipeState,
 * fills the background, and SwipeDeviceContent draws the foreground row.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice

/**
 * Swipe-to-dismiss box showing a connected card reader.
 */
class SwipeDismissBoxContent(
    private val swipeState: SwipeToDismissBoxState,
    private val device: ConnectedDevice
) {
    /**
     * An operator extension on ColumnScope, so inside a column an instance can be called like a
     * function.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        SwipeToDismissBox(
            state = swipeState,
            backgroundContent = {
                SwipeDismissContent(swipeState)(this)
            },
            content = {
                with(SwipeDeviceContent(device)) { invoke() }
            })
    }
}
