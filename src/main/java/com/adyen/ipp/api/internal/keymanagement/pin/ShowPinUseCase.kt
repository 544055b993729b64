/*
 * Declares a suspending, invokable use case that takes PIN screen content, a timeout and a PAN
 * token and returns either a PinResult or a ShowPinHelper error.
 */
package com.adyen.ipp.api.internal.keymanagement.pin

import com.adyen.ipp.api.internal.pin.PinResult
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.github.michaelbull.result.Result

interface ShowPinUseCase {
    suspend operator fun invoke(
        screenContent: PinScreenContent,
        timeout: Int,
        panToken: String,
    ): Result<PinResult, ShowPinHelper.ShowPinHelperError>
}
