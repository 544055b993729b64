/*
 * Renders the body of the dock details screen from a DockDetailsState. It shows a scrollable
 * column of dock properties when the dock is available, nothing while loading, and a one-shot
 * callback when the dock is not available. Callers own the state and both callbacks, and this
 * composable only routes them.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsState
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsState.DockAvailable
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.DockDetailsScreenViewModel.DockDetailsState.DockNotAvailable

@Composable
internal fun DockDetailsContent(
    scaffoldPadding: PaddingValues,
    state: DockDetailsState,
    onDockClick: () -> Unit,
    onNotAvailableClick: () -> Unit
) {
    // Only the scaffold's top and bottom insets are applied here, so any start and end insets in
    // scaffoldPadding are dropped.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(
                top = scaffoldPadding.calculateTopPadding(),
                bottom = scaffoldPadding.calculateBottomPadding()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // DockAvailable is matched with is because it carries dockDetails, while DockNotAvailable
        // and Loading are matched as values.
        when (state) {
            is DockAvailable ->
                DockPropertiesRow(
                    details = state.dockDetails,
                    onUpdateFirmwareConfirm = onDockClick
                )
            // This callback runs from an effect, not on a click. It fires once each time the
            // state becomes DockNotAvailable.
            DockNotAvailable -> {
                LaunchedEffect(state) { onNotAvailableClick() }
            }
            // Loading draws nothing and leaves the column empty until the state changes.
            DockDetailsState.Loading -> {}
        }
    }
}
