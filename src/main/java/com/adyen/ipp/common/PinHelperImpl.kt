/*
 * Implements ShowPinHelper by running the PIN-screen call on the default dispatcher. The call
 * delegates to a ShowPinWithContextLambda built from this helper and the call's arguments. The
 * lambda takes enableBypass before panToken, which is the reverse of their order in showPin.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.pin.PinResult
import com.adyen.ipp.api.internal.ui.pin.PinLayoutConfigProvider
import com.adyen.ipp.api.internal.ui.pin.PinScreenContent
import com.adyen.ipp.api.internal.ui.pin.ShowPinHelper
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.github.michaelbull.result.Result
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * With internal visibility, code in the same module can read cryptoHelper and
 * pinLayoutConfigProvider; that includes ShowPinWithContextLambda, which receives this instance.
 */
class PinHelperImpl(
    internal val cryptoHelper: CryptoService,
    internal val pinLayoutConfigProvider: PinLayoutConfigProvider,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
) : ShowPinHelper {

    /**
     * The crypto library shows the PIN screen off the main thread; see ShowPinWithContextLambda.
     */
    override suspend fun showPin(
        content: PinScreenContent,
        locale: Locale,
        timeout: Int,
        panToken: String,
        enableBypass: Boolean,
    ): Result<PinResult, ShowPinHelper.ShowPinHelperError> = withContext(
        coroutineDispatcherProvider.defaultDispatcher,
        ShowPinWithContextLambda(this, content, locale, timeout, enableBypass, panToken),
    )
}
