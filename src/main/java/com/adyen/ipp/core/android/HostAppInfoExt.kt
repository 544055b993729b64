/*
 * Builds a HostAppInfo for the calling app from its label, package name and version name, using
 * "UNKNOWN" when the version name is null or the package lookup fails.
 */
package com.adyen.ipp.core.android

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

public fun Context.createHostAppInfo(): HostAppInfo {
    val applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
    val packageName = applicationContext.packageName
    val packageVersionName =
        try {
            val packageInfo =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    packageManager.getPackageInfo(this.packageName, PackageManager.PackageInfoFlags.of(0L))
                } else {
                    @Suppress("DEPRECATION")
                    packageManager.getPackageInfo(this.packageName, 0)
                }
            packageInfo.versionName ?: "UNKNOWN"
        } catch (_: PackageManager.NameNotFoundException) {
            "UNKNOWN"
        }

    return HostAppInfo(applicationName, packageName, packageVersionName)
}
