package com.adyen.ipp.api.internal.ui.pin

import java.util.Locale

/**
 * The PIN screen layout; its ordinal is what the crypto GetPin request carries as uiLayout.
 */
enum class PinLayoutConfig { Default, KioskLeft, KioskRight }

interface PinLayoutConfigProvider {
    /**
     * The layout for a PIN screen shown in [locale]; null stands for the device locale.
     */
    suspend fun getLayoutConfig(locale: Locale? = null): PinLayoutConfig
}
