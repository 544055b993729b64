/*
 * Holds the host app's name, package and version name, built from a Context through
 * createHostAppInfo.
 */
package com.adyen.ipp.core.android

import android.content.Context

data class HostAppInfo(
    val appName: String,
    val packageName: String,
    val versionName: String
){
    companion object{
        fun createFromContext(context: Context): HostAppInfo {
            return context.createHostAppInfo()
        }
    }
}
