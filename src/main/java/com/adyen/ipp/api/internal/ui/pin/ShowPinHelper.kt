package com.adyen.ipp.api.internal.ui.pin

import android.content.Context
import com.adyen.ipp.api.internal.pin.PinResult
import com.adyen.ipp.payment.R
import com.github.michaelbull.result.Result
import com.selrifen.eldavo.EldaVo
import java.util.Locale

interface ShowPinHelper {
    class ShowPinHelperError(cause: Throwable) : Exception(cause)

    companion object {
        /**
         * Animations are set before EldaVo is enabled with the activity context. The third
         * animation slot is passed as 0, unlike the other three.
         */
        fun loadAssets(activityContext: Context) {
            EldaVo.setAnimations(
                R.anim.ippm_fade_in,
                R.anim.ippm_fade_out,
                0,
                R.anim.ippm_fade_out
            )
            EldaVo.enable(
                activityContext
            )
        }

        fun cancelPin() {
            EldaVo.cancelPin()
        }
    }

    /**
     * The error side of the Result is always ShowPinHelperError, which wraps the underlying cause.
     */
    suspend fun showPin(
        content: PinScreenContent,
        locale: Locale,
        timeout: Int,
        panToken: String,
        enableBypass: Boolean = false
    ): Result<PinResult, ShowPinHelperError>
}
