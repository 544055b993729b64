/*
 * Chooses the PIN pad layout from the kiosk state, the merchant's PIN input alignment and the text
 * direction of the given locale, or of the device locale when none is given.
 */
package com.adyen.ipp.common

import android.text.TextUtils
import android.view.View
import com.adyen.ipp.api.internal.kiosk.KioskModeManager
import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfig
import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfigProvider
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.PinInputAlignment
import com.adyen.ipp.core.android.system.SystemPropertiesManager
import com.adyen.ipp.core.android.system.SystemSizeManager
import java.util.Locale

internal class PinLayoutConfigProviderImpl(
    private val kioskModeManager: KioskModeManager,
    private val systemSizeManager: SystemSizeManager,
    private val systemPropertiesManager: SystemPropertiesManager,
) : PinLayoutConfigProvider {

    /**
     * Outside kiosk mode the default layout; in kiosk mode (set, or forced by the screen width) the
     * merchant's PIN input alignment, mirrored for a right-to-left locale.
     */
    override suspend fun getLayoutConfig(locale: Locale?): PinLayoutConfig {
        // Only a width value of exactly true forces kiosk mode here; null counts as false.
        val kiosk = kioskModeManager.isKioskModeEnabled() ||
            systemSizeManager.deviceWidthRequiresKioskModeStream.value == true
        if (!kiosk) return PinLayoutConfig.Default
        val rtl = TextUtils.getLayoutDirectionFromLocale(locale ?: systemPropertiesManager.deviceLocale) ==
            View.LAYOUT_DIRECTION_RTL
        // The alignment is flipped for right-to-left text: Left with left-to-right gives
        // KioskLeft, Left with right-to-left gives KioskRight, and Right gives the opposite of
        // each.
        val left = (kioskModeManager.getKioskPinInputAlignment() == PinInputAlignment.Left) != rtl
        return if (left) PinLayoutConfig.KioskLeft else PinLayoutConfig.KioskRight
    }
}
