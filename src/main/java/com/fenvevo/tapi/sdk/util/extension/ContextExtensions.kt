/*
 * Reads the Android ID from secure settings, returning an empty string if the lookup throws.
 */
package com.fenvevo.tapi.sdk.util.extension

import android.content.Context
import android.provider.Settings

fun Context.deviceId(): String {
    return try {
        Settings.Secure.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
    } catch (e: Exception) {
        ""
    }
}
