package com.adyen.ipp.common

import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfigProvider
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import kotlinx.coroutines.withContext
import java.util.Locale

class PinHelperImpl(
    private val cryptoHelper: LoggerKey,
    private val pinLayoutConfigProvider: PinLayoutConfigProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : ShowPinHelper {

    override suspend fun showPin(
        pinScreenContent: PinScreenContent?,
        locale: Locale?,
        pinPadMode: Int,
        bypassReason: String?,
        allowBypass: Boolean,
    ): Result<CryptoPinResult, Nothing> = withContext(coroutineDispatcherProvider.defaultDispatcher) {
        // A null locale falls back to the device default for the layout only. The helper still
        // receives the original, possibly null, locale.
        val layoutConfiguration = pinLayoutConfigProvider.getLayoutConfig(locale ?: Locale.getDefault())
        val pinResult = cryptoHelper.showPin(
            pinScreenContent,
            locale,
            pinPadMode,
            bypassReason,
            layoutConfiguration,
            allowBypass,
        )
        // Each capture outcome maps one-to-one to a pin result. Only a failure adds an error code.
        Ok(
            when (pinResult) {
                is ShowPinResult.Success -> {
                    CryptoPinResult.PinEntered(pinResult.pinblock)
                }
                ShowPinResult.Cancelled -> CryptoPinResult.Cancelled
                ShowPinResult.NotRequired -> CryptoPinResult.NotRequired
                ShowPinResult.Skipped -> CryptoPinResult.Skipped
                ShowPinResult.Failed -> {
                    CryptoPinResult.Failed(PaymentErrorCode.PIN_CAPTURE_FAILED)
                }
            }
        )
    }
}
