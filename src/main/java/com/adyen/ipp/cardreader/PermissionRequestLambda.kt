/*
 * Calls the granted callback if the permission is already held; otherwise it asks the system for
 * the permission through Accompanist's launchPermissionRequest.
 */
package com.adyen.ipp.cardreader

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted

@ExperimentalPermissionsApi
private class PermissionRequestLambda(
    private val permissionState: PermissionState,
    private val onGranted: () -> Unit
) {
    suspend operator fun invoke() {
        if (permissionState.status.isGranted) {
            onGranted.invoke()
        } else {
            // onGranted is not called here after the request is launched.
            permissionState.launchPermissionRequest()
        }
    }
}
