package com.velmeren.Helpers.Permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.velmeren.R
import com.velmeren.isskit.Helpers.ActivityManagerBase
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.Callback
import com.velmeren.isskit.Helpers.LocalizationManager

object BluetoothPermissionHelper {

    private var permissionCallback: Callback<Void>? = null
    private var permissionRequested = false
    private const val PERMISSION_REQUEST_CODE = 113

    fun hasPermission(): Boolean {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from Android 12, so
        // older versions count as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true
        }

        val context = ActivityManagerBase.getApplicationContext()
        val scanPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
        val connectPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)

        return scanPermission == PackageManager.PERMISSION_GRANTED &&
                connectPermission == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Request permission required for working with Bluetooth.
     */
    fun requestPermission(callback: Callback<Void>? = null) {
        // A new request replaces any pending callback, which is then never invoked.
        permissionCallback = callback

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            notifyResult(true)
            return
        } else if (permissionRequested) {
            notifyResult(hasPermission())
            return
        }

        permissionRequested = true

        BroadcastManager.requestPermissions(
            PERMISSION_REQUEST_CODE, arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        )
    }

    /**
     * Handle user decision for granting permissions required for working with Bluetooth.
     *
     * @param requestCode Indicates request code for identifying the user choice among other request codes (if any).
     * @param isPermissionGranted Indicates whether user granted permissions or not.
     *
     * @return Whether the parameters of this method are valid to be handled by this component or not.
     */
    fun handlePermissionAccess(requestCode: Int, isPermissionGranted: Boolean): Boolean {
        // Returning false lets the caller pass other request codes to other handlers.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return false
        }

        notifyResult(isPermissionGranted)

        return true
    }

    private fun notifyResult(isPermissionGranted: Boolean) {
        permissionCallback?.apply {
            if (isPermissionGranted) {
                onSuccess(null)
            } else {
                onError(Exception(LocalizationManager.getString(R.string.bluetooth_permission_error)))
            }
        }

        // Clearing the callback means each one is called at most once, even if a result arrives
        // twice.
        permissionCallback = null
    }

}
