/*
 * Supplies a value of type T for the state machine through the injected container. provide() is
 * native, and it is bound when the companion initializes on first use of the class; T is not
 * checked here.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.di.CardReaderStateMachineContainer
import com.adyen.ipp.core.di.Provider

import app.assetbridge.Loader

class DeviceCancellingStateProvider<T>(
    @JvmField val container: CardReaderStateMachineContainer
) : Provider<T> {
    external override fun provide(): T

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(1862383986)
        }
    }
}
