/*
 * Provides a T through a native provide(), keeping the TapToPayStateMachineContainer passed in as
 * a plain public Java field.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayStateMachineContainer
import ipp_pttp.Loader

internal class TransactionParentStateProvider<T>(
    container: TapToPayStateMachineContainer,
) : Provider<T> {

    @JvmField val container: TapToPayStateMachineContainer = container

    external override fun provide(): T

    companion object {
        /**
         * Runs once per class; repeated loadLibrary calls for one name are ignored.
         */
        init {
            // Loads the native library that implements this class's native methods.
            System.loadLibrary("ipp_pttp")
            Loader.l(-1364807448)
        }
    }
}
