/*
 * Shows the location-disabled screen and calls onLocationEnabled once device location is found to
 * be on. Each resume asks the view model's repository and stores the answer in a remembered
 * boolean. An effect keyed on that boolean then reacts to the change, and the back key goes to
 * onBackPressed.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.adyen.ipp.cardreader.R
import com.adyen.ipp.cardreader.bluetooth.ui.internal.ui.composable.DeviceManagementLayout

@Composable
internal fun LocationDisabledScreen(
    factoryProducer: LocationDisabledViewModel.LocationDisabledViewModelFactoryProducer,
    onLocationEnabled: () -> Unit,
    onBackPressed: () -> Unit,
    model: LocationDisabledViewModel = viewModel(factory = factoryProducer.factory()),
) {
    // Starts false, so nothing fires until the first resume has read the real setting.
    val isEnabledState = remember { mutableStateOf(false) }

    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        isEnabledState.updateLocationEnabledState(model)
    }

    // Restarts only when the flag changes. A false to true flip calls onLocationEnabled, and a
    // true to false flip does nothing.
    LaunchedEffect(isEnabledState.value) {
        if (isEnabledState.value) {
            onLocationEnabled()
        }
    }

    BackHandler(onBack = { onBackPressed() })

    val context = LocalContext.current

    DeviceManagementLayout(stringResource(R.string.ippm_location_enabled)) { paddingValues ->
        LocationDisabledContent(context).Content(paddingValues)
    }
}

/**
 * Writes the repository's current answer, so a user returning from system settings is checked
 * again.
 */
private fun MutableState<Boolean>.updateLocationEnabledState(model: LocationDisabledViewModel) {
    value = model.locationRepository.isLocationEnabled()
}
