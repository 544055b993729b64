/*
 * Supplies a T for the TapToPayStateMachineContainer through the native provide(). Class
 * initialization loads ipp_pttp and calls Loader.l once, before any instance can call provide.
 */
package com.adyen.ipp.t2p.mvi.statemachine.internal

import com.adyen.ipp.core.di.Provider
import com.adyen.ipp.t2p.mvi.statemachine.TapToPayStateMachineContainer
import ipp_pttp.Loader

@Suppress("InvalidPackageDeclaration")
internal class DefaultKernelCardSuccessStateProvider<T>(
    @JvmField val container: TapToPayStateMachineContainer,
) : Provider<T> {
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-2084772934)
        }
    }

    external override fun provide(): T
}
