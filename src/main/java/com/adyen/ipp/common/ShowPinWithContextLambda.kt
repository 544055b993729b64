/*
 * Sends a PIN-entry request through environment.cryptoHelper from a coroutine and turns the reply
 * into a PinResult or a ShowPinHelper.ShowPinHelperError. The request is filled from the screen
 * content, locale, mode, storePan flag and PAN. The reply is mapped with mapBoth, and mapError
 * then wraps every error branch. The file-level Suppress lets this code reach internal members of
 * other modules.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.validation.getPinScreenSupportedAmountDisplayValue
import com.adyen.ipp.api.internal.pin.PinResult
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.core.ext.asByteArray
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.mapBoth
import com.github.michaelbull.result.mapError
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import okio.ByteString
import okio.ByteString.Companion.toByteString

internal class ShowPinWithContextLambda(
    val environment: PinHelperImpl,
    val content: PinScreenContent,
    val locale: Locale,
    val mode: Int,
    val storePan: Boolean,
    val pan: String
) : suspend (CoroutineScope) -> Result<PinResult, ShowPinHelper.ShowPinHelperError> {
    /**
     * Null title, startup and extraText become empty strings, mode is sent as the PIN timeout, and
     * storePan sets canSkip. The layout is sent as an enum ordinal, so reordering that enum
     * changes the value sent.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Result<PinResult, ShowPinHelper.ShowPinHelperError> =
        environment.cryptoHelper
            .execute(CryptoRequest(
                requestGetPin = RequestGetPin(
                    uiLayout = environment.pinLayoutConfigProvider.getLayoutConfig().ordinal.toLong(),
                    title = content.title ?: "",
                    amountToDisplay = content.amount.getPinScreenSupportedAmountDisplayValue(locale),
                    pinPrompt1 = content.prompt,
                    pinPrompt2 = content.startup ?: "",
                    errorMessage = content.extraText ?: "",
                    timeoutToEnterPin = mode.toLong(),
                    isManualPin = false,
                    canSkip = storePan,
                    pan = pan.asByteArray().toByteString(),
                    customerDevicePin = ByteString.EMPTY
                )
            ))
            .mapBoth(
                success = { response ->
                    when (response.result_code) {
                        // Only OK with a responseGetPin payload succeeds, while OK without that
                        // payload becomes PaymentFailure. Any other result code counts as a
                        // cancellation, and an IOException from execute becomes a PaymentFailure
                        // that carries the exception.
                        ResultCode.OK ->
                            response.responseGetPin
                                ?.let {
                                    // pinBlock is copied out of its ByteString into a byte array
                                    // and paired with the reported pinResultCode.
                                    Ok(
                                        PinResult(
                                            it.pinBlock.toByteArray(),
                                            it.pinResultCode
                                        )
                                    )
                                }
                                ?: Err(PaymentFailure())
                        else -> Err(PaymentCancellation())
                    }
                },
                failure = { ipc: IOException -> Err(PaymentFailure(ipc)) }
            )
            .mapError { ShowPinHelper.ShowPinHelperError(it) }
}
