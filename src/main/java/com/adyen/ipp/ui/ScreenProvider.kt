/*
 * Renders payment screens for a PaymentViewModel through native composable entry points. The
 * constructor passes the model to a native builder and attaches the returned state, which sets
 * paymentViewModel. Companion helpers wrap the native static functions in lambdas. Two restarters
 * take a Composer and a force value and re-enter the matching native render with the provider and
 * changed value captured. One helper forwards a NavigationState, and one returns an int from the
 * provider.
 */
package com.adyen.ipp.ui

import androidx.compose.runtime.Composer
import com.adyen.ipp.api.internal.mvi.NavigationState
import com.adyen.ipp.api.internal.payment.ui.PaymentViewModel
import ipp_pm.Loader
import kotlinx.coroutines.flow.StateFlow

class ScreenProvider(model: PaymentViewModel) {
    lateinit var paymentViewModel: PaymentViewModel

    init {
        // The fields are populated natively from the constructor argument.
        val state = `$ipp_pm$B211e4140`(model)
        `$ipp_pm$E211e4140`(this, state)
    }

    external fun a(composer: Composer, changed: Int)

    external fun a(screenState: StateFlow<*>, composer: Composer, changed: Int)

    companion object {
        init {
            // No System.loadLibrary call happens here, so the ipp_pm library must already be
            // loaded before this class initialises.
            Loader.l(-483249988)
            `$ipp_pm$COI`()
        }

        @JvmStatic
        private external fun `$ipp_pm$B211e4140`(model: PaymentViewModel): Array<Any?>

        @JvmStatic
        private fun flowContentRestarter(provider: ScreenProvider, flow: StateFlow<*>, changed: Int): (Composer, Int) -> Unit =
            { composer: Composer, force: Int -> a(provider, flow, changed, composer, force) }

        @JvmStatic
        private fun contentRestarter(provider: ScreenProvider, changed: Int): (Composer, Int) -> Unit =
            { composer: Composer, force: Int -> a(provider, changed, composer, force) }

        @JvmStatic
        private fun navigationHandler(provider: ScreenProvider): (NavigationState) -> Unit =
            { state: NavigationState -> a(provider, state) }

        @JvmStatic
        private external fun `$ipp_pm$COI`()

        @JvmStatic
        private fun screenIndexProvider(provider: ScreenProvider): () -> Int = { a(provider) }

        @JvmStatic
        private external fun `$ipp_pm$E211e4140`(self: Any, state: Any)

        @JvmStatic
        external fun a(provider: ScreenProvider): Int

        @JvmStatic
        external fun a(provider: ScreenProvider, changed: Int, composer: Composer, force: Int)

        @JvmStatic
        external fun a(provider: ScreenProvider, state: NavigationState)

        @JvmStatic
        external fun a(provider: ScreenProvider, screenState: StateFlow<*>, changed: Int, composer: Composer, force: Int)
    }
}
