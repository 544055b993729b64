/*
 * Stores the kiosk settings that come from the merchant's parameters through KioskModeDataSource
 * and answers queries from them, logging each write first. The enabled flag read back is combined
 * with the current value of SystemSizeManager's width stream, so a wide device reports kiosk mode
 * even when the stored parameter is false. A failed read of the flag counts as false, and a failed
 * read of the alignment gives Left.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.kiosk.KioskModeDataSource
import com.adyen.ipp.api.internal.kiosk.KioskModeManager
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters.PinInputAlignment
import com.adyen.ipp.core.android.system.SystemSizeManager
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.methodCall
import com.github.michaelbull.result.getOr

/**
 * Kiosk mode is on when the merchant's parameters turn it on or the device is wide enough to need
 * it; the PIN input alignment comes from the parameters, Left when none was saved.
 */
internal class KioskModeManagerImpl(
    private val systemSizeManager: SystemSizeManager,
    private val kioskModeDataSource: KioskModeDataSource,
    private val logger: Logger,
) : KioskModeManager {

    override suspend fun setKioskModeEnabledFromParameters(isEnabled: Boolean) {
        logger.methodCall(TAG, "setKioskModeEnabledFromParameters")
        kioskModeDataSource.saveKioskModeEnabledFromParameters(isEnabled)
    }

    /**
     * A failed read of the stored flag becomes false, so the width stream alone then decides.
     */
    override suspend fun isKioskModeEnabled(): Boolean =
        @Suppress("DEPRECATION")
        isKioskModeEnabledNonSuspend(kioskModeDataSource.getKioskModeEnabledFromParameters().getOr(false))

    /**
     * Only a width value of exactly true forces kiosk mode; false or null counts as not required.
     * For example, parameter false with width true gives true.
     */
    @Deprecated("Temporary non-suspend workaround. Use suspend version when possible.", ReplaceWith("isKioskModeEnabled()"))
    override fun isKioskModeEnabledNonSuspend(parameterIsEnabled: Boolean): Boolean =
        parameterIsEnabled || systemSizeManager.deviceWidthRequiresKioskModeStream.value == true

    override suspend fun setKioskPinInputAlignmentFromParameters(pinInputAlignment: PinInputAlignment) {
        logger.methodCall(TAG, "setKioskPinInputAlignmentFromParameters")
        kioskModeDataSource.saveKioskPinInputAlignmentFromParameters(pinInputAlignment)
    }

    /**
     * Any error from the data source, including nothing saved yet, falls back to Left.
     */
    override suspend fun getKioskPinInputAlignment(): PinInputAlignment =
        kioskModeDataSource.getKioskPinInputAlignmentFromParameters().getOr(PinInputAlignment.Left)

    private companion object {
        const val TAG = "KioskModeManagerImpl"
    }
}
