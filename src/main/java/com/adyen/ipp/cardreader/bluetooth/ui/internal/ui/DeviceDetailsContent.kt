/*
 * Renders the device details screen body from one DeviceDetailsState snapshot and a set of
 * callbacks fixed at construction. invoke lays out a vertically scrolling column and picks its
 * content from the state: the details widget wired to the action callbacks when a device is
 * available, a retry request when it is not, and nothing while loading. Since state is an
 * immutable constructor value, showing a different state takes a new instance and a new invoke
 * call.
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

/**
 * Content for device details screen.
 */
internal class DeviceDetailsContent(
    private val state: DeviceDetailsScreenViewModel.DeviceDetailsState,
    private val onDisconnect: () -> Unit,
    private val onRetry: () -> Unit,
    private val onNavigateToLocationPermission: () -> Unit,
    private val onUpdate: () -> Unit,
    private val onNavigateToEnableLocation: () -> Unit,
    private val shouldRequestLocationPermission: () -> Boolean,
    private val shouldEnableLocation: () -> Boolean
) {

    /**
     * As an operator, this lets the owner call the instance directly with the scaffold's inner
     * padding, as content(padding).
     */
    @Composable
    operator fun invoke(scaffoldPadding: PaddingValues) {
        // Only the scaffold's top and bottom insets are applied; its start and end padding are
        // ignored, so the column keeps the full width.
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
            // The when covers every state, so a new state type must get its own branch.
            when (state) {
                is DeviceDetailsScreenViewModel.DeviceDetailsState.DeviceAvailable -> {
                    // The callbacks pass through unchanged, while onRetry and the state itself do
                    // not reach the widget. The two should... parameters are functions, so the
                    // widget gets a fresh answer each time it calls them rather than a Boolean
                    // fixed at composition.
                    DeviceDetailsWidget(
                        deviceDetails = state.deviceDetails,
                        onDisconnect = onDisconnect,
                        onNavigateToLocationPermission = onNavigateToLocationPermission,
                        onUpdate = onUpdate,
                        onNavigateToEnableLocation = onNavigateToEnableLocation,
                        shouldRequestLocationPermission = shouldRequestLocationPermission,
                        shouldEnableLocation = shouldEnableLocation
                    )
                }

                // This branch draws nothing itself; its only effect is the retry below.
                DeviceDetailsScreenViewModel.DeviceDetailsState.DeviceNotAvailable -> {
                    // onRetry runs once each time the state becomes DeviceNotAvailable,
                    // not on every recomposition.
                    LaunchedEffect(Unit) {
                        // The call runs in the effect's coroutine, which is cancelled if the state
                        // leaves this branch before it starts.
                        onRetry()
                    }
                }

                // Nothing is drawn until the first state is mapped.
                DeviceDetailsScreenViewModel.DeviceDetailsState.Loading -> Unit
            }
        }
    }
}
