/*
 * Device locale, orientation, dark mode and rotation; SystemSizeManagerImpl rereads
 * deviceIsLandscape in onConfigurationChanged.
 */
package com.adyen.ipp.core.android.system

import java.util.Locale

/**
 * Provides system properties.
 */
interface SystemPropertiesManager {
    val deviceLocale: Locale
    val deviceIsLandscape: Boolean
    val deviceIsInDarkMode: Boolean
    val deviceRotation: Int
}
