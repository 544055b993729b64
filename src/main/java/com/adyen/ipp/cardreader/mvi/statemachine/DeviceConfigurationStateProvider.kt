/*
 * Supplies a value of type T through the injected state machine container. provide() is native and
 * is bound in the companion initializer, which runs when the class is first used; T is not checked
 * here.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.cardreader.di.CardReaderStateMachineContainer
import com.adyen.ipp.core.di.Provider

import app.assetbridge.Loader

class DeviceConfigurationStateProvider<T>(
    @JvmField val container: CardReaderStateMachineContainer
) : Provider<T> {
    external override fun provide(): T

    companion object {
        init {
            // Binds the native implementations of this class.
            Loader.l(-1405485810)
        }
    }
}
