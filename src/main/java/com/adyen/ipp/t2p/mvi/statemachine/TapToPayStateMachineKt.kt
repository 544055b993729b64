/*
 * Holds only an initializer that loads the native ipp_pttp library on first access.
 */
package com.adyen.ipp.t2p.mvi.statemachine

public object TapToPayStateMachineKt {

    init {
        System.loadLibrary("ipp_pttp")
    }

}
