/*
 * Declares suspending accessors for two kiosk mode settings, whether kiosk mode is enabled and
 * which PIN input alignment to use, each with a setter that takes the value from merchant
 * parameters.
 */
package com.adyen.ipp.api.internal.kiosk

import com.adyen.ipp.api.ui.MerchantUiParameters

interface KioskModeManager {

    suspend fun setKioskModeEnabledFromParameters(isEnabled: Boolean)

    /**
     * Determines whether kiosk mode is enabled.
     */
    suspend fun isKioskModeEnabled(): Boolean

    /**
     * Temporary non-suspend workaround. Use suspend version when possible.
     */
    @Deprecated("Temporary non-suspend workaround. Use suspend version when possible.", ReplaceWith("isKioskModeEnabled()"))
    fun isKioskModeEnabledNonSuspend(parameterIsEnabled: Boolean): Boolean

    /**
     * Takes the alignment as given in the merchant UI parameters.
     */
    suspend fun setKioskPinInputAlignmentFromParameters(pinInputAlignment: MerchantUiParameters.KioskModeUiParameters.PinInputAlignment)

    suspend fun getKioskPinInputAlignment(): MerchantUiParameters.KioskModeUiParameters.PinInputAlignment
}
