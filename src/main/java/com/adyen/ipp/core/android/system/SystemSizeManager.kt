package com.adyen.ipp.core.android.system

import kotlinx.coroutines.flow.StateFlow

/**
 * Provides system properties related to screen size features.
 *
 * @see android.content.res.Resources
 */
interface SystemSizeManager {

    /**
     * Stream of the display width in inches.
     */
    val displayWidthInInchesStream: StateFlow<Float>

    /**
     * Represents if a device is of the tablet form factor; null until first computed.
     */
    val deviceIsTabletSizedStream: StateFlow<Boolean?>

    /**
     * Determines if kiosk mode should be used based on the width of the device's display; null
     * until first computed.
     */
    val deviceWidthRequiresKioskModeStream: StateFlow<Boolean?>

    /**
     * To be called when [android.app.Activity] received onConfigurationChanged.
     */
    fun onConfigurationChanged()
}
