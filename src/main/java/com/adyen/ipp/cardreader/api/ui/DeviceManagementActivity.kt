/*
 * Offers a static entry point that checks the Android version and launches the internal device
 * management activity from the given activity only when that version is supported.
 */
package com.adyen.ipp.cardreader.api.ui

import android.app.Activity
import android.content.Intent
import com.adyen.ipp.api.exception.IppNotInitializedException
import com.adyen.ipp.api.internal.payment.utils.AndroidVersionChecker
import com.adyen.ipp.cardreader.bluetooth.ui.internal.DeviceManagementInternalActivity

object DeviceManagementActivity {
    /**
     * Lets Java callers write DeviceManagementActivity.start(activity) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun start(activity: Activity) {
        val versionSupported = AndroidVersionChecker.isSupportedOSVersion()
        if (!versionSupported) {
            // An unsupported version ends the call with this exception, so no activity is started.
            throw IppNotInitializedException(
                "The SDK should be run on higher Android versions.",
            )
        }
        activity.startActivity(
            Intent(activity, DeviceManagementInternalActivity::class.java),
        )
    }
}
