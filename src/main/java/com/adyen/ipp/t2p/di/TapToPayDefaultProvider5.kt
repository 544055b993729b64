/*
 * Supplies a value of type T through a native provide; the companion loads the native library when
 * the class initializes.
 */
package com.adyen.ipp.t2p.di

import com.adyen.ipp.core.di.Provider
import ipp_pttp.Loader

class TapToPayDefaultProvider5<T>(@JvmField val container: TapToPayInternalContainer): Provider<T> {
    override external fun provide(): T
    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-1464971080)
        }
    }
}
