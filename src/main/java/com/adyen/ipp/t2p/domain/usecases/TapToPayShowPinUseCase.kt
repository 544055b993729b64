package com.adyen.ipp.t2p.domain.usecases

import com.adyen.ipp.api.internal.keymanagement.pin.ShowPinUseCase
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.api.internal.pin.PinResult
import com.github.michaelbull.result.Result

/**
 * Asks for a PIN through pinHelper, in the locale that tap to pay shows its texts in.
 */
internal class TapToPayShowPinUseCase(
    private val pinHelper: ShowPinHelper,
    private val localeProvider: LocaleProvider
) : ShowPinUseCase {
    override suspend fun invoke(
        screenContent: PinScreenContent,
        timeout: Int,
        panToken: String
    ): Result<PinResult, ShowPinHelper.ShowPinHelperError> =
        // Failures come back as a ShowPinHelperError inside the Result.
        pinHelper.showPin(screenContent, localeProvider.locale, timeout, panToken)
}
