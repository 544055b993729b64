package com.adyen.ipp.core.android.system

import android.content.Context
import android.content.res.Configuration
import android.view.WindowManager
import java.util.Locale

/**
 * Reads the properties from the current configuration on every access, so a change of
 * configuration is seen at once.
 */
internal class SystemPropertiesManagerImpl(private val context: Context) : SystemPropertiesManager {

    private val configuration: Configuration
        get() = context.resources.configuration

    override val deviceLocale: Locale
        get() = configuration.locales[0]

    override val deviceIsLandscape: Boolean
        get() = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    override val deviceIsInDarkMode: Boolean
        get() = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @Suppress("DEPRECATION")
    override val deviceRotation: Int
        get() = context.getSystemService(WindowManager::class.java)!!.defaultDisplay.rotation
}
