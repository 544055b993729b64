@file:OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)

package com.adyen.ipp.cardreader

import com.google.accompanist.permissions.MultiplePermissionsState

/**
 * Runs the granted callback when all permissions are granted, otherwise requests them.
 */
internal class PermissionsCheckCoroutine(
    private val permissionsState: MultiplePermissionsState,
    private val onGranted: () -> Unit,
) {
    /**
     * onGranted is not run after a request is launched; it runs only on a later call when every
     * permission is already granted.
     */
    operator fun invoke() {
        if (permissionsState.allPermissionsGranted) {
            onGranted()
        } else {
            permissionsState.launchMultiplePermissionRequest()
        }
    }
}
