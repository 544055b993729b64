package com.adyen.ipp.api.internal.payment.utils

import android.os.Build

internal object AndroidVersionChecker {
    /**
     * @return true if the current Android version is R30 or above, false otherwise.
     */
    fun isSupportedOSVersion() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
