package com.adyen.ipp.cardreader.utils

import android.content.Context
import app.assetbridge.Loader

/**
 * Helper object to check for required permissions.
 */
internal object PermissionsHelper {

    /**
     * These three fields are assigned only by the native call in init. The object is initialised
     * on first access, so they are set before any caller can read them.
     */
    lateinit var permissionName: String

    lateinit var permissionRationale: String

    lateinit var permissionList: List<String>

    init {
        // Loads the native part, which assigns the fields above.
        Loader.l(1721078344)
        `$solviza$COI`()
    }

    @JvmStatic
    private external fun `$solviza$COI`()

    /**
     * Function to check if required permissions are met.
     *
     * @see permissionName
     * @param appContext Application context
     * @return `true` if permissions required are met; otherwise `false`
     */
    @JvmStatic
    external fun hasPermission(@Suppress("UnusedParameter") appContext: Context): Boolean

    /**
     * Function to check if the location permissions needed for a Bluetooth scan are granted.
     */
    @JvmStatic
    external fun hasLocationPermissions(@Suppress("UnusedParameter") appContext: Context): Boolean
}
