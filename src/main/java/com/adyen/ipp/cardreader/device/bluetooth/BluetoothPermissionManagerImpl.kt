/*
 * Answers permission queries against the application context taken from the given context, so only
 * the application context is retained.
 */
package com.adyen.ipp.cardreader.device.bluetooth

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.adyen.ipp.cardreader.utils.PermissionsHelper

class BluetoothPermissionManagerImpl(context: Context): BluetoothPermissionManager {

    private val appContext = context.applicationContext

    /**
     * Checks whichever permission PermissionsHelper.permissionName holds, returning true only when
     * it is granted.
     */
    override fun hasBluetoothPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext, PermissionsHelper.permissionName
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun hasLocationPermissions(): Boolean {
        return PermissionsHelper.hasLocationPermissions(appContext)
    }

    /**
     * Passes PermissionsHelper.permissionRationale to checkSelfPermission as the permission to
     * check, returning true only when the result equals PERMISSION_GRANTED.
     */
    override fun hasScanNearbyDevicesPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            appContext, PermissionsHelper.permissionRationale
        ) == PackageManager.PERMISSION_GRANTED
    }
}
