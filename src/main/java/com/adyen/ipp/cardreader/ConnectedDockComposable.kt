/*
 * Draws a connected dock entry: the first card reader's row, if there is one, followed by the
 * dock's own row, both emitted in that order into the caller's column.
 */
package com.adyen.ipp.cardreader

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.adyen.ipp.cardreader.api.device.dock.DockType
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.ConnectedDevice
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockItemContent
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.CardReaderItemContent

class ConnectedDockComposable(
    private val firstCardReader: ConnectedDevice?,
    private val onCardReaderClick: () -> Unit,
    private val dockType: DockType,
    private val showFirmwareUpdateBanner: Boolean,
    private val onUpdateClick: () -> Unit
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // With a null firstCardReader only the dock row is drawn; clicks on the reader row go to
        // onCardReaderClick.
        firstCardReader?.let { CardReaderItemContent(it, onCardReaderClick) }
        // The update banner flag becomes updatesAvailable, and details clicks call
        // onUpdateClick.
        DockItemContent(
            dockType = dockType,
            updatesAvailable = showFirmwareUpdateBanner,
            onDockDetailsClick = onUpdateClick
        )
    }
}
