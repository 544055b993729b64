/*
 * Decides whether to lock screen rotation. It returns true only when locking is not disabled and
 * the display is not at ROTATION_0.
 */
package com.adyen.ipp.ui

import android.app.Activity
import android.os.Build
import android.view.Surface

object TapToPayScreenRotationHandler {
    @JvmStatic
    fun shouldLockRotation(activity: Activity, isDisabled: Boolean): Boolean {
        val isPortrait = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, a null display makes isPortrait false, so rotation locks unless
            // disabled. For example, ROTATION_90 with isDisabled false returns true.
            activity.display?.rotation == Surface.ROTATION_0
        } else {
            @Suppress("Deprecation")
            activity.windowManager.defaultDisplay.rotation == Surface.ROTATION_0
        }
        return !isDisabled && !isPortrait
    }
}
