/*
 * Serves as the MVI store for the TapToPay screen. onAction, initialize, initialUiState and
 * uiStateFlow are all implemented in native code. The constructor passes the processor, reducer,
 * initial state and logger to a native builder, then hands the returned array and the instance to
 * a native assignment call. The reducer is only passed on and has no Kotlin property of its own.
 */
package com.adyen.ipp.t2p.mvi

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.mvi.MviProcessor
import com.adyen.ipp.core.mvi.MviStore
import com.adyen.ipp.core.mvi.UiState
import com.adyen.ipp.core.mvi.UserAction

import ipp_pttp.Loader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class TapToPayStore(
    processor: MviProcessor<TapToPayUserAction, TapToPayResult>,
    reducer: TapToPayReducer,
    initialState: TapToPayUiState,
    logger: Logger,
) : MviStore<TapToPayUserAction, TapToPayUiState> {
    lateinit var processor: MviProcessor<TapToPayUserAction, TapToPayResult>
    lateinit var initialState: TapToPayUiState
    lateinit var logger: Logger
    /**
     * Typed as Flow<UiState>, which is wider than uiStateFlow's Flow<TapToPayUiState>. Like the
     * other lateinit properties it throws if read before the native assignment in init.
     */
    lateinit var uiStates: Flow<UiState>

    // Field values are produced and assigned by the native library.
    init {
        val os = `$ipp_pttp$B575dfc9a`(processor, reducer, initialState, logger)
        `$ipp_pttp$E575dfc9a`(this, os)
    }

    override val initialUiState: TapToPayUiState
        external get

    override val uiStateFlow: Flow<TapToPayUiState>
        external get

    external override fun initialize(scope: CoroutineScope, forceReset: Boolean)

    external override suspend fun onAction(action: TapToPayUserAction)

    /**
     * Being internal, this interface can be implemented and called only from within this module.
     */
    internal interface TapToPayStoreProvider {
        fun a(paymentRequest: TapToPayUiState): TapToPayStore
    }

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1912731479)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B575dfc9a`(
            processor: MviProcessor<TapToPayUserAction, TapToPayResult>,
            reducer: TapToPayReducer,
            initialState: TapToPayUiState,
            logger: Logger,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E575dfc9a`(instance: Any?, values: Any?)
    }
}
