/*
 * Reads and saves two kiosk settings taken from the merchant's parameters: whether kiosk mode is
 * enabled, and the side where the PIN is entered. Each call suspends and returns a Result whose
 * error side is a KeyLoadingError.
 */
package com.adyen.ipp.api.internal.kiosk

import com.adyen.ipp.api.internal.keymanagement.KeyLoadingError
import com.adyen.ipp.api.ui.MerchantUiParameters.KioskModeUiParameters
import com.github.michaelbull.result.Result

/**
 * Stores the kiosk mode settings given by the merchant's parameters.
 */
interface KioskModeDataSource {

    suspend fun getKioskModeEnabledFromParameters(): Result<Boolean, KeyLoadingError>

    suspend fun getKioskPinInputAlignmentFromParameters(): Result<KioskModeUiParameters.PinInputAlignment, KeyLoadingError>

    suspend fun saveKioskModeEnabledFromParameters(kioskModeEnabled: Boolean): Result<Unit, KeyLoadingError>

    suspend fun saveKioskPinInputAlignmentFromParameters(
        pinInputAlignment: KioskModeUiParameters.PinInputAlignment,
    ): Result<Unit, KeyLoadingError>
}
