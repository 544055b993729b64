/*
 * Folds a TapToPayResult into a TapToPayUiState for the MVI store, and reduce is implemented
 * natively. The constructor only passes the logger through a native builder and assignment pair;
 * until that pair runs, the logger property is uninitialized.
 */
package com.adyen.ipp.t2p.mvi

import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.mvi.StateReducer

import ipp_pttp.Loader

class TapToPayReducer(
    logger: Logger
) : StateReducer<TapToPayResult, TapToPayUiState> {

    lateinit var logger: Logger

    // Field values are produced and assigned by the native library.
    init {
        val os = `$ipp_pttp$Bb27dfc0c`(logger)
        `$ipp_pttp$Eb27dfc0c`(this, os)
    }

    external override fun reduce(
        state: TapToPayUiState,
        result: TapToPayResult
    ): TapToPayUiState

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(927302360)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bb27dfc0c`(logger: Logger): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Eb27dfc0c`(instance: Any?, values: Any?)

        @JvmStatic
        external fun a(state: TapToPayUiState, first: Int, second: Int): TapToPayUiState
    }
}
