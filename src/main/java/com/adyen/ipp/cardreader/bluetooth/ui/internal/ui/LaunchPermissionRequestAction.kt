/*
 * Opens the system permission request for every permission held in a MultiplePermissionsState,
 * shaped as a suspend action that takes a scope.
 */
@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.CoroutineScope

internal class LaunchPermissionRequestAction(private val permissionsState: MultiplePermissionsState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The results come back through permissionsState, not from this call.
        permissionsState.launchMultiplePermissionRequest()
    }
}
